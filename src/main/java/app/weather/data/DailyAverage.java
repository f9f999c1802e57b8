/*
 * Plain holder that pairs a day label string with an integer average.
 */
package app.weather.data;

public class DailyAverage {
    public String dayTime;
    public int avgNum;
}
