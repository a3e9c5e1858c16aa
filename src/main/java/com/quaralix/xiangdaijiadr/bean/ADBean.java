/*
 * Holds a city's advertisements as a list of ADInfo entries, each with an id, last-update text, a
 * link url and picture paths.
 */
package com.quaralix.xiangdaijiadr.bean;

import java.util.List;

/**
 * Advertisements of a city.
 */
public class ADBean {
    private List<ADInfo> adInfos;

    public void setAdInfos(List<ADInfo> adInfos) {
        this.adInfos = adInfos;
    }

    /**
     * An inner, non-static class, so each ADInfo is built through an ADBean instance, as in
     * bean.new ADInfo(...).
     */
    public class ADInfo {
        private int id;
        private String last_update;
        private String url;
        private List<String> pics;

        public ADInfo(int id, String last_update, String url, List<String> pics) {
            this.id = id;
            this.last_update = last_update;
            this.url = url;
            this.pics = pics;
        }
    }
}
