package cyvoza.tool.weather.module.entity.db_entity;

public class WthBAirEntity {
    /**
     * apiNumber is the value AirBaseLayout shows as the AQI and maps to an indicator ratio.
     */
    public int apiNumber;
    public  String cityName;
    public int  pM25Number;//pm2.5
    public int  pM10Number;//pm10
    public int sO2Number;//二氧化硫
    public int nO2Number;//二氧化氮
    public int o3Number;//臭氧
    public int coNumber;//一氧化碳
}
