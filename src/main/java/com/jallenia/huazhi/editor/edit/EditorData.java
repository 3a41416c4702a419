/*
 * Built with setters only: a caller sets the subevent and a ParamsBean with the fields that
 * command needs, and fields it never sets stay null. The class has no getters, so nothing here
 * reads the values back.
 */
package com.jallenia.huazhi.editor.edit;

/**
 * A command sent to the H5 editor over the "EDITOR" bridge handler: the subevent name and its
 * parameters. Numbers travel as strings.
 */
public class EditorData {

    private String subevent;

    private ParamsBean params;

    public void setSubevent(String subevent) {
        this.subevent = subevent;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * One params shape serves every subevent, so a command fills only the fields it uses and
     * leaves the rest null.
     */
    public static class ParamsBean {
        private String type;
        private String title;
        private String content;
        private String url;
        private String cover;
        /**
         * Width, height, size and duration are strings, so callers convert numbers themselves, for
         * example String.valueOf(640).
         */
        private String width;
        private String height;
        private String size;
        private String format;
        private String duration;

        public void setType(String type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }
}
