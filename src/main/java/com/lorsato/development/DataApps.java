/*
 * An immutable pair of a name and a drawable name; AppsAdapter shows the name and also uses it as
 * the store package id.
 */
package com.lorsato.development;

public class DataApps {
    private final String data_name;
    private final String image_url;

    public DataApps(String data_name, String image_url) {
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
