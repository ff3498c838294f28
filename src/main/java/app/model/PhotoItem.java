/*
 * Holds a photo's name, file path and URL as public fields with getters; PhotoGridAdapter loads
 * the URL and passes the item on when it is tapped.
 */
package app.model;

public class PhotoItem {
    public String name;
    public String path;
    public String url;

    public PhotoItem(String title, String imageUrl, String imagePath) {
        this.name = title;
        this.url = imageUrl;
        this.path = imagePath;
    }

    public void setDepth(int depth) {
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
