/*
 * Persists one text blob per content kind as a JSON-named file in the app's external files
 * directory. Each kind maps to a fixed file name, and loadContent and saveContent get the
 * directory from ServiceLocator's context before calling readFile or writeFile. Reading joins
 * lines and trims, and writing replaces the whole file, so a save followed by a load returns the
 * text without its line breaks.
 */
package com.android.business.devicemap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * ContentStore
 */
public class ContentStore {

    public enum ContentKind {
        banner,
        service,
        living,
        product,
        ;
    }

    /**
     * Each of the four enum constants has its own case, so none of them reaches the empty-name
     * default branch.
     */
    public static String fileNameOf(ContentKind contentKind) {
        String fileName;
        switch (contentKind) {
            case banner:
                fileName = "banner.json";
                break;
            case service:
                fileName = "service.json";
                break;
            case living:
                fileName = "living.json";
                break;
            case product:
                fileName = "product.json";
                break;
            default:
                fileName = "";
                break;
        }
        return fileName;
    }

    /**
     * The first string is used as the parent directory and the second as the child name. A missing
     * file yields "", and an IOException partway through is logged, and the lines read before it
     * are still returned.
     */
    public static String readFile(String fileName, String path) {
        String content = "";
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        File resultFile = new File(fileName, path);
        if (!resultFile.exists()) {
            return content;
        }
        try {
            br = new BufferedReader(new FileReader(resultFile));
            String temp;
            // readLine strips line terminators and nothing is added between lines, so a file
            // holding "{", newline, "}" comes back as "{}".
            while ((temp = br.readLine())!= null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        content = sb.toString().trim();
        return content;
    }

    public static String loadContent(ContentKind contentKind) {
        String fileName = fileNameOf(contentKind);
        String path = ServiceLocator.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath();
        return readFile(path, fileName);
    }

    /**
     * The string after content is the directory, which is created along with any parents if
     * absent. If that creation fails, the method returns without writing anything.
     */
    public static void writeFile(String content, String fileName, String path) {
        BufferedWriter bw = null;
        File destDir = new File(fileName);
        if (!destDir.exists() && !destDir.mkdirs()) {
            return;
        }
        try {
            File resultFile = new File(destDir,path);
            // FileWriter truncates an existing file, so content replaces the old text rather than
            // being appended to it.
            bw = new BufferedWriter(new FileWriter(resultFile), 1024);
            bw.write(content);
            bw.flush();
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void saveContent(String content, ContentKind contentKind) {
        String fileName = fileNameOf(contentKind);
        String path = ServiceLocator.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath();
        writeFile(content, path, fileName);
    }
}
