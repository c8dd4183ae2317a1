/*
 * Stand-in for the host, not part of the app: a page of ShadowPdfRenderer's document. Its size is
 * the page's in points and render draws the page with Apache PDFBox into the given Bitmap.
 */
package com.brivavel.gradereport.shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private ShadowPdfRenderer renderer;
    private int index;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(PdfRenderer pdfRenderer, int index) {
        this.renderer = Shadow.extract(pdfRenderer);
        this.index = index;
        PDPage page = renderer.document.getPage(index);
        boolean turned = page.getRotation() % 180 != 0;
        width = Math.round(turned ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
        height = Math.round(turned ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    /**
     * Without a transform the page is stretched over the whole bitmap, as on a device; a clip
     * limits the pixels drawn.
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        int w = destination.getWidth();
        int h = destination.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[w * h];
        destination.getPixels(pixels, 0, w, 0, 0, w, h);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        Graphics2D graphics = image.createGraphics();
        // PDFBox clears the page to the background first; the device leaves the page's paper
        // transparent.
        graphics.setBackground(new Color(0, 0, 0, 0));
        if (destClip != null) {
            graphics.clipRect(destClip.left, destClip.top, destClip.width(), destClip.height());
        }
        try {
            if (transform != null) {
                float[] v = new float[9];
                transform.getValues(v);
                graphics.transform(new AffineTransform(v[0], v[3], v[1], v[4], v[2], v[5]));
                new PDFRenderer(renderer.document).renderPageToGraphics(index, graphics, 1f);
            } else {
                new PDFRenderer(renderer.document).renderPageToGraphics(index, graphics,
                        (float) w / width, (float) h / height);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            graphics.dispose();
        }
        image.getRGB(0, 0, w, h, pixels, 0, w);
        destination.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    @Implementation
    protected void close() {
    }
}
