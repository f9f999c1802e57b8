/*
 * Keeps the DetailFragment it is given as ClimaticLayout's details listener; it declares no
 * methods of its own.
 */
package app.weather.day;

import cyvoza.tool.weather.module.widget.ClimaticLayout;

public class ClimaticClickListener implements ClimaticLayout.DetailsListener {
    public final DetailFragment fragment;
    public ClimaticClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

}
