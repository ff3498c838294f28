package core.editor.app.common.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the font files kept in a folder.
 */
public class FontFiles {

    /**
     * Paths of the .ttf and .otf files of the folder, sorted by name; null when there is none.
     */
    public static List<String> listFonts(String folder) {
        File[] files = new File(folder).listFiles();
        // listFiles gives null when the folder is missing or is not a directory.
        if (files == null) return null;
        // File objects sort by path, so within one folder the result follows name order.
        Arrays.sort(files);
        List<String> fonts = new ArrayList<>();
        for (File file : files) {
            // Lower-casing the name lets .TTF and .OTF match as well.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"))) {
                fonts.add(file.getAbsolutePath());
            }
        }
        return fonts.isEmpty() ? null : fonts;
    }
}
