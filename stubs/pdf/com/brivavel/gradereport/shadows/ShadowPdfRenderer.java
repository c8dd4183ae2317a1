/*
 * Stand-in for the host, not part of the app: Robolectric has no PdfRenderer (its native PDF
 * library is absent), so this shadow hands reading the document to Apache PDFBox. It is compiled
 * with the tests only and registered for every run in robolectric.properties.
 */
package com.brivavel.gradereport.shadows;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer realRenderer;
    PDDocument document;
    private boolean closed;

    /** Reads the whole document; the renderer owns the descriptor and closes it, as on a device. */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(input)) {
            document = Loader.loadPDF(in.readAllBytes());
        }
    }

    /** A closed renderer refuses its pages, as on a device. */
    @Implementation
    protected int getPageCount() {
        if (closed) {
            throw new IllegalStateException("Already closed");
        }
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        closed = true;
        document.close();
    }
}
