package com.beltetra.nfcstarutil.api;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class ApiUtils {

    /**
     * Joins base and part with exactly one "/": "http://h/" and "/a.do" give "http://h/a.do".
     */
    public static String appendPathParameter(String base, String part) {
        String left = base.endsWith(ApiParameter.PATH_PARAMETER_SEPARATOR) ? base.substring(0, base.length() - 1) : base;
        String right = part.startsWith(ApiParameter.PATH_PARAMETER_SEPARATOR) ? part.substring(1) : part;
        return left + ApiParameter.PATH_PARAMETER_SEPARATOR + right;
    }

    /**
     * The body of the entity as UTF-8 text, or "" when there is none.
     */
    public static String getEntityString(HttpEntity entity) throws IOException {
        return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
    }
}
