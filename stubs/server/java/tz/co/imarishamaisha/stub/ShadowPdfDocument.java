/*
 * Stand-in for outside code: Android's native PDF writer behind android.graphics.pdf.PdfDocument,
 * which Robolectric does not provide (its native calls return 0, so every page call throws
 * "document is closed!"). Tests that export a PDF add this shadow with @Config(shadows = ...). Pages
 * are drawn on plain bitmaps and writeTo writes a minimal PDF file naming the page count.
 */
package tz.co.imarishamaisha.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private int pages;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        pages++;
        Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class, ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        out.write(("%PDF-1.4\n% pages " + pages + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void close() {
    }
}
