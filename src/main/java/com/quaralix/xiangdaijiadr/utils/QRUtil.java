/*
 * Prepares share links and draws them as QR-code bitmaps: pinUrl percent-encodes the query values,
 * and createQRCode renders any text into a black-and-white square with an optional logo laid over
 * the centre.
 */
package com.quaralix.xiangdaijiadr.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes of share links, with a picture in the middle.
 */
public class QRUtil {

    /**
     * Percent-encodes the values of the link's query, so that the QR code holds a valid URL:
     * "http://h/share?name=张 三" gives "http://h/share?name=%E5%BC%A0+%E4%B8%89".
     */
    public String pinUrl(String url) {
        // Only the first '?' splits path from query; a URL without one is returned unchanged.
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
        // split drops trailing empty strings, so a trailing '&' disappears, while an inner empty
        // pair as in a&&b stays and is rejoined.
        String[] pairs = url.substring(q + 1).split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (i > 0) {
                sb.append('&');
            }
            // A pair with no '=' is copied as is; otherwise the name and the first '=' stay raw
            // and everything after is encoded, so a=b=c gives a=b%3Dc.
            if (eq < 0) {
                sb.append(pairs[i]);
            } else {
                try {
                    sb.append(pairs[i], 0, eq + 1).append(URLEncoder.encode(pairs[i].substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return sb.toString();
    }

    /**
     * A square code of widthPx pixels. The high error-correction level keeps it readable with the
     * logo covering its centre fifth.
     */
    public Bitmap createQRCode(String content, Bitmap logo, int widthPx) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        // The writer scales the modules to fill widthPx, keeping a quiet zone of one module from
        // the margin hint.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPx, widthPx, hints);
        int[] pixels = new int[widthPx * widthPx];
        for (int y = 0; y < widthPx; y++) {
            for (int x = 0; x < widthPx; x++) {
                // The matrix is read as (x, y) but the pixel array is row-major, so row y starts
                // at index y * widthPx.
                pixels[y * widthPx + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPx, widthPx, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPx, 0, 0, widthPx, widthPx);
        if (logo != null) {
            // With integer division, widthPx 300 gives a 60-pixel logo at left 120, spanning 120
            // to 180 on both axes; the whole logo is scaled into that square.
            int size = widthPx / 5;
            int left = (widthPx - size) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + size, left + size), null);
        }
        return bitmap;
    }
}
