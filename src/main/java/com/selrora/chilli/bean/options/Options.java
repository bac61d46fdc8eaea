package com.selrora.chilli.bean.options;

import com.google.gson.annotations.SerializedName;

/**
 * Top-level envelope of the options call: "meta" status plus the option lists.
 */
public class Options {

    private static final String FIELD_META = "meta";
    private static final String FIELD_RESPONSE = "response";

    /**
     * Annotated names map the JSON keys, so these fields may be renamed freely.
     */
    @SerializedName(FIELD_META)
    private Metum mMetum;
    @SerializedName(FIELD_RESPONSE)
    private Response mResponse;

    public Response getResponse() {
        return mResponse;
    }
}
