/*
 * Holds one air-quality reading for a location: the index and its explanation, each pollutant's
 * value as a string, requestTime as a long, and per-day O3, PM10, PM2.5 and UV lists that start
 * empty rather than null.
 */
package cyvoza.tool.weather.module.entity.db_entity;

import java.util.ArrayList;
import java.util.List;

public class AirEntity {
    public long requestTime;//请求时间
    public String locationId;
    public String locationName;
    public String dayTime;
    public String airNumber;
    public String airExplain;
    public List<O3> o3List = new ArrayList<>();
    public String o3Number;
    public List<Pm10> pm10List = new ArrayList<>();
    public String pM10Number;
    public List<Pm25> pm25List = new ArrayList<>();
    public String pM25Number;
    public String nO2Number;
    public String sO2Number;
    public List<Uvi> uviList = new ArrayList<>();
    public String cONumber;
}
