/*
 * Immutable holder for five weather readings, kept as strings exactly as given and set once in the
 * constructor; toString prints each one quoted, for logging.
 */
package de.talnolor.ui.planner.weather;

public class Weather {

    public final String temperature;
    public final String humidity;

    public final String windSpeed;

    public final String cloudiness;

    public final String fog;

    public Weather(String temperature, String humidity, String windSpeed, String cloudiness, String fog) {
        // No value is parsed or checked, so a null is stored and later printed as null inside the
        // quotes.
        this.temperature = temperature;
        this.humidity = humidity;
        this.windSpeed = windSpeed;
        this.cloudiness = cloudiness;
        this.fog = fog;
    }

    @Override
    public String toString() {
        return "Weather{" +
                "temperature='" + temperature + '\'' +
                ", humidity='" + humidity + '\'' +
                ", windSpeed='" + windSpeed + '\'' +
                ", cloudiness='" + cloudiness + '\'' +
                ", fog='" + fog + '\'' +
                '}';
    }
}
