/*
 * Reads files and streams fully into memory one byte at a time and returns them as bytes, a
 * byte-backed input or output stream, or a raw file stream; it also gives file names.
 * getResultData decodes a stream as UTF-8 JSON. Errors are printed and turned into a null return
 * rather than thrown, so callers of the reading methods must check for null.
 */
package com.meldano.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des  流工具类
 */

public class StreamUtil {

    /**
     * Buffers the whole file, so memory use grows with file size. Returns null if the file is
     * missing or reading fails.
     */
    public static byte[] getFileByteSteam(String filePath) {
        try {
            InputStream inputStream = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int index = -1;
            while ((index = inputStream.read()) != -1) {
                out.write(index);
            }
            byte[] datas = out.toByteArray();
            out.flush();
            out.close();
            inputStream.close();
            return datas;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same read loop as getFileByteSteam but wraps the bytes in a ByteArrayInputStream,
     * which does not need closing.
     */
    public static ByteArrayInputStream getByteSteam(String filePath) {
        try {
            InputStream inputStream = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int index = -1;
            while ((index = inputStream.read()) != -1) {
                out.write(index);
            }
            byte[] datas = out.toByteArray();
            out.flush();
            out.close();
            inputStream.close();
            return new ByteArrayInputStream(datas);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the filled ByteArrayOutputStream itself; callers get the content with toByteArray or
     * toString.
     */
    public static ByteArrayOutputStream getOutByteSteam(String filePath) {
        try {
            InputStream inputStream = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int index = -1;
            while ((index = inputStream.read()) != -1) {
                out.write(index);
            }
            inputStream.close();
            return out;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the file without reading or closing it. The caller owns the returned stream and must
     * close it; the result is null when the file is missing.
     */
    public static InputStream getFileInputStream(String filePath) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fileInputStream;
    }

    /**
     * Takes only the last path segment; the file does not have to exist.
     */
    public static String getFileName(String filePath) {
        File file = new File(filePath);
        return file.getName();
    }

    /**
     * fun 获取返回数据，失败时返回 null
     */

    public static JSONObject getResultData(InputStream inputStream) {
        JSONObject jsondata = null;
        // A null stream skips all reading and returns null.
        if (inputStream != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int index = -1;
                while ((index = inputStream.read()) != -1) {
                    out.write(index);
                }
                // Decoding starts only after every byte is read, so multibyte UTF-8 characters
                // cannot be split.
                String strdata = out.toString("utf-8");
                Log.i("printmsg", "back data===" + strdata);
                // Throws JSONException when the body is not a JSON object, for example a top-level
                // array, and control moves to the catch blocks.
                jsondata = new JSONObject(strdata);
                out.flush();
                out.close();
                inputStream.close();
                return jsondata;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception; the stream is closed here too.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A parsed object is dropped if closing the stream failed after parsing, so any caught
            // exception results in null.
            jsondata = null;
        }
        return jsondata;
    }
}
