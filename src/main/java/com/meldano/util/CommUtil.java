/*
 * Identifies a picture file's format from its first bytes, and reads a whole file into Base64
 * text.
 */
package com.meldano.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;

public class CommUtil {

    /**
     * The picture type read from the file's first bytes: jpg, png, gif or bmp, else
     * "未能识别的图片".
     */
    public static String getFileType(String path) {
        byte[] head = new byte[4];
        try {
            FileInputStream in = new FileInputStream(path);
            int read = in.read(head);
            in.close();
            // A read of fewer than two bytes is rejected. With only two bytes read, head[2] and
            // head[3] stay 0, so of the tests below just bmp can match.
            if (read < 2) {
                return "未能识别的图片";
            }
        } catch (Exception e) {
            return "未能识别的图片";
        }
        // Masking with 0xFF turns the signed bytes into 0 to 255, so the byte 0xFF compares as 255
        // rather than -1.
        int b0 = head[0] & 0xFF, b1 = head[1] & 0xFF, b2 = head[2] & 0xFF, b3 = head[3] & 0xFF;
        if (b0 == 0xFF && b1 == 0xD8 && b2 == 0xFF) {
            return "jpg";
        } else if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G') {
            return "png";
        } else if (b0 == 'G' && b1 == 'I' && b2 == 'F' && b3 == '8') {
            return "gif";
        } else if (b0 == 'B' && b1 == 'M') {
            return "bmp";
        }
        return "未能识别的图片";
    }

    // Encode as a String:
    public static String encodeBase64File(File file) throws Exception {
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();

        // With Base64.DEFAULT, android.util.Base64 breaks the output into lines.
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }
}
