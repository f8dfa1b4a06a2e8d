package unnamed;

import com.nitesh.ipinfo.lib.GeoInfo;
import com.nitesh.ipinfo.lib.GeoServices;
import com.welveza.recetas.de.cocina.mexicana.MyApplication;

/**
 * The callback MyApplication hands to GeoServices; it passes each result on to the application.
 */
public class GeoHandler implements GeoServices.Callback {
    private final MyApplication application;

    public GeoHandler(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onResult(GeoInfo geoInfo, String position) {
        MyApplication.resolveGeo(application, geoInfo, position);
    }
}
