package unnamed;

/**
 * What MyApplication.resolveGeo gives back for a location result.
 */
public class GeoResult {
}
