/*
 * Feeds a ViewPager one page per tutorial entry, each showing that entry's image, title and
 * description. The pager creates pages on demand and removes them when it destroys them. The
 * inflated view itself is the key that instantiateItem returns and that isViewFromObject matches.
 */
package com.brivavel.gradereport.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.brivavel.gradereport.R;
import com.brivavel.gradereport.model.Tutorial;

import java.util.ArrayList;

public class TutorialAdapter extends PagerAdapter {

    private final ArrayList<Tutorial> lsTutorial;
    private final LayoutInflater inflater;
    private final Context context;

    public TutorialAdapter(Context contextParam, ArrayList<Tutorial> lsTutorialParam) {
        this.context = contextParam;
        this.lsTutorial = lsTutorialParam;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The object is the view that instantiateItem returned, so it can be cast and removed
     * directly.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    public int getCount() {
        return lsTutorial.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {

        Tutorial tutorialTemp = lsTutorial.get(position);

        View view = inflater.inflate(R.layout.row_tutorial, container, false);
        ImageView imageView = view.findViewById(R.id.imageViewMain);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDescription = view.findViewById(R.id.tvDescription);

        imageView.setImageResource(tutorialTemp.getImage());
        tvTitle.setText(tutorialTemp.getTitle());
        tvDescription.setText(tutorialTemp.getDescription());

        // Inserting at index 0 puts the page first among the container's children; the pager finds
        // pages by key object, not by child order.
        container.addView(view, 0);

        return view;
    }

    public boolean isViewFromObject(View view, Object object) {

        // This holds because instantiateItem returns the page view itself as its key.
        return view.equals(object);
    }

    /**
     * Nothing is restored, and saveState returns null, so after a restore the pages are rebuilt
     * from the list.
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }


    public Parcelable saveState() {
        return null;
    }

}
