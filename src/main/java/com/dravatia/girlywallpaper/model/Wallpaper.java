/*
 * A plain data holder for one wallpaper: string fields with setters, of which only id and url can
 * be read back, plus a selection flag.
 */
package com.dravatia.girlywallpaper.model;

/**
 * A wallpaper as the database holds it; local images use only the url (a file URI).
 */
public class Wallpaper {

    private String id;
    private String name;
    private String url;
    private String category;
    private String tag;
    /**
     * Counters such as download, share and views are kept as strings.
     */
    private String download;
    private String share;
    private String views;
    // Selection state on the Downloaded and Favourite screens.
    private transient boolean checked;

    /**
     * The no-argument constructor lets the database mapper create an instance before it fills the
     * fields.
     */
    public Wallpaper() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
