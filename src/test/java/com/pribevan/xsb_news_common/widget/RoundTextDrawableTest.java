/*
 * Robolectric test that draws a RoundTextDrawable into real bitmaps, with native graphics so
 * pixels can be read back, and checks that the rounded box tracks its text. A long text is drawn,
 * then the text is shortened and drawn again into a bitmap of the same width; pixels are sampled
 * inside the short box and between the two box widths.
 */
package com.pribevan.xsb_news_common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTextDrawableTest {

    private static Bitmap draw(RoundTextDrawable tag, int width) {
        // The bitmap is 80 px high, tall enough for the samples taken at 8 plus half the intrinsic
        // height.
        Bitmap bitmap = Bitmap.createBitmap(width, 80, Bitmap.Config.ARGB_8888);
        tag.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The box fits its text; a shorter text redrawn leaves nothing of the longer box. */
    @Test
    public void boxFollowsItsText() {
        RoundTextDrawable tag = new RoundTextDrawable(RuntimeEnvironment.getApplication(), "特别推荐", Color.RED, Color.WHITE, 3, false);
        tag.setBounds(0, 0, 0, 0);
        int wide = tag.getIntrinsicWidth();
        draw(tag, wide + 10);
        tag.setText("荐");
        tag.setBounds(0, 0, 0, 0);
        int narrow = tag.getIntrinsicWidth();
        assertTrue(narrow < wide);
        int middle = 8 + tag.getIntrinsicHeight() / 2;
        Bitmap bitmap = draw(tag, wide + 10);
        // Near the left edge the pixel is the box's red fill; halfway between the narrow and wide
        // widths, say 70 when they are 40 and 100, it must be transparent, so nothing of the
        // longer box remains.
        assertEquals(Color.RED, bitmap.getPixel(2, middle));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel((narrow + wide) / 2, middle));
    }
}
