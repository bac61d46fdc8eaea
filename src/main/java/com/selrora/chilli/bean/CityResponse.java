/*
 * Pairs a status meta block with the list of City entries that come back with it.
 */
package com.selrora.chilli.bean;

import com.selrora.chilli.bean.recommend.Meta;

import java.io.Serializable;
import java.util.List;

public class CityResponse implements Serializable {
    public Meta meta;
    public List<City> response;
}
