/*
 * Gesture listener that turns each fling into one of four directions and passes it to onSwipe,
 * which subclasses override; the base version returns false. getAngle converts the start and end
 * points into an angle from 0 to 360 degrees, measured counter-clockwise with up as positive.
 * Direction.get then sorts that angle into 90-degree sectors.
 */
package com.brivavel.gradereport.custom;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class OnSwipeListener extends GestureDetector.SimpleOnGestureListener {

    public enum Direction {
        up,
        down,
        left,
        right;

        /**
         * Uses half-open ranges: 45 to 135 is up, 0 to 45 and 315 to 360 are right, 225 to 315 is
         * down, and everything else is left. An angle of exactly 45 therefore counts as up.
         */
        public static Direction get(double angle) {
            if(inRange(angle, 45, 135)) {
                return Direction.up;
            }
            else if(inRange(angle, 0,45) || inRange(angle, 315, 360)) {
                return Direction.right;
            }
            else if(inRange(angle, 225, 315)) {
                return Direction.down;
            }
            else {
                return Direction.left;
            }

        }

        private static boolean inRange(double angle, float init, float end) {
            return (angle >= init) && (angle < end);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
        // Only the start and end points decide the direction; the velocities are ignored.
        return onSwipe(getDirection(e1.getX(), e1.getY(), e2.getX(), e2.getY()));
    }

    public Direction getDirection(float x1,float y1,float x2, float y2){
        double angle = getAngle(x1, y1, x2, y2);
        return Direction.get(angle);
    }

    public double getAngle(float x1, float y1, float x2, float y2) {

        // y1 - y2 turns screen-down into negative values. Adding pi here and 180 degrees below,
        // then taking mod 360, cancels out. Example: a drag straight up gives pi/2 + pi = 270
        // degrees, and (270 + 180) % 360 = 90, which is up.
        double rad = Math.atan2(y1-y2,x2-x1) + Math.PI;
        return (rad*180/Math.PI + 180)%360;
    }

    public boolean onSwipe(Direction direction){
        return false;
    }
}
