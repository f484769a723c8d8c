/*
 * An immutable pair of a display name and a drawable name, built from JSON entries by ImageViewer
 * and shown as tiles by DataAdapter.
 */
package com.lorsato.development;

class DataCenter {
    private final String data_name;
    private final String image_url;

    public DataCenter(String data_name, String image_url) {
        this.data_name = data_name;
        this.image_url = image_url;
    }

    public String getData_name() {
        return data_name;
    }

    public String getImage_url() {
        return image_url;
    }
}
