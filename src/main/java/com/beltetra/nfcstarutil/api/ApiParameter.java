/*
 * Describes one HTTP request for AsynHttpClient: a Builder collects the method, target URL, body
 * format, form values, files, images, path segments, headers and raw JSON, and build() hands them
 * to the ApiParameter constructor. The constructor takes the Builder's collection references
 * rather than copies, so a built object and its Builder share the same lists and maps.
 * AsynHttpClient reads the method and entity type to decide which other fields it uses: multipart
 * parts or a JSON body for POST, and a query string or path segments for GET.
 */
package com.beltetra.nfcstarutil.api;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ApiParameter {

    /**
     * Static and mutable, so each Builder.setShortUrl call uses whatever value it holds at that
     * moment, and a change affects only URLs composed afterwards.
     */
    public static String host = "http://service-host.example";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    /**
     * AsynHttpClient compares entity types with equals: POST accepts MULTIPART_FORM and JSON,
     * while GET acts on URL_ENCODED and PATH_PARAMETER and otherwise sends the bare URL.
     */
    public static final String ENTITY_MULTIPART_FORM = "MULTIPART_FORM";
    public static final String ENTITY_URL_ENCODED = "URL_ENCODED";
    public static final String ENTITY_JSON = "JSON";
    public static final String ENTITY_PATH_PARAMETER = "PATH_PARAMETER";
    /**
     * AsynHttpClient turns each "%2F" in an encoded query string back into this separator.
     */
    public static final String PATH_PARAMETER_SEPARATOR = "/";
    public static final String DEFAULT_IMAGE_MIME_TYPE = "image/png";

    private String fullUrl;
    private String shortUrl;
    private String method;
    private String entityType;
    private String imageMimeType;
    private String stringJson;
    /**
     * A list rather than a map keeps insertion order and allows repeated keys, so a multipart form
     * or query string can carry the same name twice.
     */
    private ArrayList<ContentValue> mapContentValues;
    private HashMap<String, File> mapContentFiles;
    private HashMap<String, File> mapContentImages;
    private ArrayList<String> listPathParameter;
    private HashMap<String, String> mapHeaders;

    /**
     * One mutable key and value pair, stored in order in the request's value list.
     */
    public static class ContentValue {

        private String key;
        private String value;

        public ContentValue(String key, String value) {
            super();
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    /**
     * Each setter returns this so calls can be chained; build() may be called more than once, and
     * every result shares this Builder's collections.
     */
    public static class Builder {

        public String fullUrl;
        private String shortUrl;
        public String method;
        private String entityType;
        /**
         * Starts at the default so image parts always have a MIME type unless one is set
         * explicitly.
         */
        private String imageMimeType = DEFAULT_IMAGE_MIME_TYPE;
        private String stringJson = null;
        private ArrayList<ContentValue> mapContentValues = new ArrayList<ContentValue>();
        public HashMap<String, File> mapContentFiles = new HashMap<String, File>();
        public HashMap<String, File> mapContentImages = new HashMap<String, File>();
        public ArrayList<String> listPathParameter = new ArrayList<String>();
        public HashMap<String, String> mapHeaders = new HashMap<String, String>();

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setFullUrl(String fullUrl) {
            this.fullUrl = fullUrl;
            return this;
        }

        public Builder setEntityType(String entityType) {
            this.entityType = entityType;
            return this;
        }

        public Builder setImageMimeType(String imageMimeType) {
            this.imageMimeType = imageMimeType;
            return this;
        }

        /**
         * Appends rather than replaces, so putting the same key twice gives two entries.
         */
        public Builder putContentValue(String key, String value) {
            mapContentValues.add(new ApiParameter.ContentValue(key, value));
            return this;
        }

        /**
         * File and image maps replace on a duplicate key, so the later put wins.
         */
        public Builder putContentFile(String key, File value) {
            mapContentFiles.put(key, value);
            return this;
        }

        public Builder putContentImage(String key, File value) {
            mapContentImages.put(key, value);
            return this;
        }

        public Builder addPathParameter(String value) {
            listPathParameter.add(value);
            return this;
        }

        public ApiParameter build() {
            return new ApiParameter(this);
        }

        public Builder setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
            if (TextUtils.isEmpty(fullUrl) && !TextUtils.isEmpty(host)) {
                fullUrl = ApiUtils.appendPathParameter(ApiParameter.host, shortUrl);
            }
            return this;
        }

        public Builder putHeader(String key, String value) {
            mapHeaders.put(key, value);
            return this;
        }

        public Builder setStringJson(String stringJson) {
            this.stringJson = stringJson;
            return this;
        }

    }

    public ApiParameter() {
        super();
    }

    /**
     * Takes references, not contents: anything added through the Builder after build() also
     * appears in this parameter.
     */
    public ApiParameter(Builder builder) {
        super();
        this.method = builder.method;
        this.fullUrl = builder.fullUrl;
        this.shortUrl = builder.shortUrl;
        this.entityType = builder.entityType;
        this.imageMimeType = builder.imageMimeType;
        this.mapContentValues = builder.mapContentValues;
        this.mapContentFiles = builder.mapContentFiles;
        this.mapContentImages = builder.mapContentImages;
        this.listPathParameter = builder.listPathParameter;
        this.mapHeaders = builder.mapHeaders;
        this.stringJson = builder.stringJson;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public ArrayList<ContentValue> getMapContentValues() {
        return mapContentValues;
    }

    /**
     * Builds a fresh map on every call. With duplicate keys the later entry wins, so ("a","1")
     * then ("a","2") gives {a=2}. AsynHttpClient uses this map for the JSON body when no raw JSON
     * string is set.
     */
    public HashMap<String, String> getMapContentValuesAsMap() {
        HashMap<String, String> result = new HashMap<String, String>();
        for (ContentValue v : mapContentValues) {
            result.put(v.getKey(), v.getValue());
        }
        return result;
    }

    public void setMapContentValues(ArrayList<ContentValue> mapContentValues) {
        this.mapContentValues = mapContentValues;
    }

    public HashMap<String, File> getMapContentFiles() {
        return mapContentFiles;
    }

    public void setMapContentFiles(HashMap<String, File> mapContentFiles) {
        this.mapContentFiles = mapContentFiles;
    }

    public HashMap<String, File> getMapContentImages() {
        return mapContentImages;
    }

    public void setMapContentImages(HashMap<String, File> mapContentImages) {
        this.mapContentImages = mapContentImages;
    }

    public ArrayList<String> getListPathParameter() {
        return listPathParameter;
    }

    public void setListPathParameter(ArrayList<String> listPathParameter) {
        this.listPathParameter = listPathParameter;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    /**
     * Unlike Builder.setShortUrl, this setter leaves fullUrl unchanged.
     */
    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public HashMap<String, String> getMapHeaders() {
        return mapHeaders;
    }

    public void setMapHeaders(HashMap<String, String> mapHeaders) {
        this.mapHeaders = mapHeaders;
    }

    public String getImageMimeType() {
        return imageMimeType;
    }

    public void setImageMimeType(String imageMimeType) {
        this.imageMimeType = imageMimeType;
    }

    /**
     * When non-null, AsynHttpClient sends this text as the JSON body and ignores the content
     * values.
     */
    public String getStringJson() {
        return stringJson;
    }

    public void setStringJson(String stringJson) {
        this.stringJson = stringJson;
    }

}
