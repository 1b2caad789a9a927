/*
 * Converts between WGS84 degrees and UTM easting and northing in metres for one zone, using
 * truncated series on the WGS84 ellipsoid, and reports ground pixel size under the 0.9996 scale
 * factor. Both directions take the zone's central meridian from utm_zone. The forward adds the
 * 10,000,000 m false northing when latitude is negative, while the inverse removes it according to
 * the hemisphere chosen in the constructor. Series coefficients are instance fields computed once
 * per object from Eps2 and EF.
 */
package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * <p>
 * UTM projection on the WGS84 ellipsoid.
 */
public class Utm implements Locator 
{
	  private static final double Epsp2 = 0.0;
	  private static final double Con6 = 0.166666666666667 ;  // ~ 1/6
	  private static final double Con120 = 0.00833333333333333 ; // ~ 1/120

	  private static final double DEGREES_PER_RADIAN = 57.2957795130823208768;
	  private static final double RADIANS_PER_DEGREE = 0.017453292519943295;

	  private static final double f_wgs84	= 0.0033528106647474805;  // flattening 
	  private static final double a_wgs84	= 6378137.0; // ellipsoid radius
	  /**
	   * Instance initializers run top to bottom, so each derived term below reads only fields
	   * declared above it; moving one above its inputs would make it read 0.0.
	   */
	  private double Eps2 = 0.0066943799901413165; // first eccentricity squared
	  private double Eps25 = 0.25 * Eps2;
	  private double Epps2 = Eps2 / (1 - Eps2); // second eccentricity squared
	  private double tpolx2b = 0.375 * (1 * Eps2 + 0.25 * Math.pow(Eps2, 2) + 0.1171875 * Math.pow(Eps2, 3) - 0.111083984375 * Math.pow(Eps2, 4));
	  private double tpolx3b = 0.05859375 * (1 * Math.pow(Eps2, 2) + 0.75 * Math.pow(Eps2, 3) - 0.6015625 * Math.pow(Eps2, 4));
	  private double tpolx4b = 0.011393229166666666 * Math.pow(Math.pow(Eps2, 3) - 1.28125 * Math.pow(Eps2, 4), 2);
	  private double tpolx5b = -0.00240325927734375 * Math.pow(Eps2, 4);
	  private double poly1b = 1 - 0.25 * Eps2 - 0.046875 * Math.pow(Eps2, 2) - 0.01953125 * Math.pow(Eps2, 3) - 0.01068115234375 * Math.pow(Eps2, 4);
	  private double poly2b = -2 * tpolx2b + 4 * tpolx3b - 6 * tpolx4b + 8 * tpolx5b;
	  private double poly3b = -8 * tpolx3b + 32 * tpolx4b - 80 * tpolx5b;
	  private double poly4b = -32 * tpolx4b + 192 * tpolx5b;
	  private double poly5b = -128 * tpolx5b;
	  private double EF = 0.0016792203863837047; // third flattening, f / (2 - f)
	  private double Con2 = 2 / (1 - Eps2);
	  private double Con24 = 0.1666666666666668 / (1 - Eps2);
	  private double Con720 = 0.00555555555555552 / (1 - Eps2);
	  private double tpolx2a = 1.5 * EF - 0.84375 * Math.pow(EF, 3);
	  private double tpolx4a = 1.3125 * Math.pow(EF, 2) - 1.71875 * Math.pow(EF, 4);
	  private double tpolx6a = 1.5729166666666667 * Math.pow(EF, 3);
	  private double tpolx8a = 2.142578125 * Math.pow(EF, 4);
	  private double polx1a = 1 - Eps2 / 4 - 0.046875 * Math.pow(Eps2, 2) - 0.01953125 * Math.pow(Eps2, 3) - 0.01068115234375 * Math.pow(Eps2, 4);
	  /**
	   * Scale that turns a northing, once scale factor and false northing are removed, into the
	   * angle u that the inverse starts from.
	   */
	  private double conap = a_wgs84 * polx1a;
	  private double polx2b = 2 * tpolx2a + 4 * tpolx4a + 6 * tpolx6a + 8 * tpolx8a;
	  private double polx3b = -8 * tpolx4a - 32 * tpolx6a - 80 * tpolx8a;
	  private double polx4b = 32 * tpolx6a + 192 * tpolx8a;
	  private double polx5b = -128 * tpolx8a;

	  private static final double CScale = 0.9996;
	  private int utm_zone;
	  private boolean hemisphere_north;
	 
	public Utm(int utm_zone, char northing)
	{
		this.utm_zone = utm_zone;
		// Only an exact 'N' selects the north; 'n' or any other character means south.
		hemisphere_north = northing == 'N';
	}

	@Override
	public double getGroundPixelSize(double psp, double longitude, double latitude) {
		// Independent of position: psp 1.0 gives about 1.0004.
		return psp / CScale;
	}

	@Override
	public GeoPoint wgs84ToMapRef(double longitude, double latitude) {
		double source_lat = latitude * RADIANS_PER_DEGREE;
		double source_lon = longitude * RADIANS_PER_DEGREE;

		// calculate trigonometric factors
        double s1	= Math.sin(source_lat);
        double c1	= Math.cos(source_lat);
        double t1	= s1 / c1;
        double s12	= s1 * s1;
        
        // get other specific ellipsoid terms
        double rn	= a_wgs84 / (0.25 - Eps25 * s12 + 0.249998608869975 + (0.25 - Eps25 * s12) / (0.25 - Eps25 * s12 + 0.249998608869975));
        
        // calculate longitude offset from the central meridian of the zone
        double axlon0 = (utm_zone * 6 - 183) * RADIANS_PER_DEGREE;
        // Zone 31 gives a central meridian of 31*6-183 = 3 degrees; al is the longitude offset
        // from it in radians, times cos(latitude).
        double al = (source_lon - axlon0) * c1;
        
        // meridian arc length
        double sm = s1 * c1 * (poly2b + (poly3b + (poly4b + poly5b * s12) * s12) * s12);
        // Meridian arc from the equator: a times (poly1b*latitude + sin*cos*polynomial in sin²),
        // so it is 0 at latitude 0.
        sm = a_wgs84 * (poly1b * source_lat + sm);
        
        double tn2 = t1*t1;
        double eta2	= Epps2 * c1 * c1;
        double al2 = al*al;

        double poly1 = 1-tn2+eta2;
        double poly2 = 5+(tn2-18)*tn2+(14-58*tn2)*eta2;
        // Series in al plus the 500,000 m false easting; on the central meridian al is 0 and dX is
        // exactly 500000.
        double dX = CScale*rn*al*(1+(Con6*poly1+Con120*al2*poly2)*al2) + 500000.0;
 
        poly1 = 5-tn2+(4*eta2+9)*eta2;
        poly2 = 61+(tn2-58)*tn2+(270-330*tn2)*eta2;
        // 0.0416666666666667 ~ 1/24, 0.00138888888888888 ~ 1/720
        double dY = CScale*(rn*t1*al2*(0.5+(0.0416666666666667*poly1+0.00138888888888888*al2*poly2)*al2)+sm);

        // false northing for the southern hemisphere
        if (source_lat < 0.0) dY += 10000000.0;

        // Northing goes first, in the same slot mapRefToWGS84 uses for latitude.
        return new GeoPoint(dY, dX);
	}

	@Override
	public GeoPoint mapRefToWGS84(double x, double y) {
		// remove false easting and scale factor
		double dX = (x - 500000.0) / CScale;
		double dY;
		// The hemisphere comes from the constructor flag, not from y, so a southern northing needs
		// an object built with a character other than 'N'.
		if (hemisphere_north) // Northern
			dY = y / CScale;
		else
			dY = (y - 10000000.0) / CScale; // Southern

	  double u =  dY / conap ;

      /* Footprint latitude */
	  double cm =  Math.sin(u) ; 
	  double cm_cos = Math.cos(u) ;
	  double cm2 = cm * cm ;

	  // central meridian longitude of the UTM-zone
	  double xlon0 = (6.0 * utm_zone - 183.0) / DEGREES_PER_RADIAN ;

	  double temp = polx2b + (polx3b + (polx4b + polx5b * cm2) * cm2) * cm2 ;
	  // Footpoint latitude: u corrected by sin(u)cos(u) times a polynomial in sin²(u).
	  double cm_angle = u + cm * cm_cos * temp ;
	  
	  double cm_sine = Math.sin(cm_angle)  ;
	  double cm_cosin = Math.cos(cm_angle)  ;
	  double cm_tang   = cm_sine / cm_cosin  ;
	  double cm_tang2  = cm_tang * cm_tang  ;
	  double cm_sine2  = cm_sine * cm_sine  ;
	  double cm_cosin2 = cm_cosin * cm_cosin  ;
	  double eta2 = Epsp2 * cm_cosin2  ;
	  double top = 0.25 - Eps2 / 4 * cm_sine2  ;
	  double rn = a_wgs84 / (0.25 - Eps25 * cm_sine2 + 0.249998608869975 + (0.25 - Eps25 * cm_sine2) / (0.25 - Eps25 * cm_sine2 + 0.249998608869975));

	  double factor3 = 1 + cm_tang2 + cm_tang2 + eta2  ;
	  double factor4 = 5 + (3 - 9 * eta2) * cm_tang2 + (1 - 4 * eta2) * eta2  ;
	  double factor5 = 5 + (24 * cm_tang2 + 28) * cm_tang2  ;
	  factor5 += (8 * cm_tang2 + 6) * eta2  ;
	  double factor6 = 46 - 3 * eta2 + (-252 - 90 * cm_tang2) * cm_tang2  ;
	  factor6 = eta2 * (eta2 * cm_tang2 * (225 * cm_tang2 - 66) + factor6)  ;
	  factor6 += 61 + (45 * cm_tang2 + 90) * cm_tang2  ;

	  double d1 = dX / rn  ;
	  double d2 = d1 * d1  ;
	  // Latitude subtracts the series correction from the footpoint latitude, in radians.
	  double dLat = cm_angle - cm_tang * top * ((Con2 + (-Con24 * factor4 + Con720 * d2 * factor6) * d2) * d2)  ;
	  // Longitude adds the series offset, divided by cos of the footpoint latitude, to the zone's
	  // central meridian in radians.
	  double dLong = xlon0 + (1 + (-Con6 * factor3 + Con120 * d2 * factor5) * d2) * d1 / cm_cosin  ;

	  // Both results are still in radians until here.
	  dLat *= DEGREES_PER_RADIAN;
	  dLong *= DEGREES_PER_RADIAN;

		return new GeoPoint(dLat, dLong);
	}

}
