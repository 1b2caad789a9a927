package com.telsavel.android.libguidanceui.business;

public class ItineraryBusiness {
    
   /**
    * Arrondit la distance de l'itinéraire à 10 km près, ou à 50 km près au-delà de 100 km.
    * 
    * @param distanceInkm
    *           la distance en km
    * @return la distance en km arrondie pour être affichée aux utilisateurs. Par exemple 70 si
    *         c'est l'arrondi d'un retour de service à 68,5km
    */
   public static long roundItineraryLenghtByLevel(double distanceInkm) {
       long result = 0; 
       double level = 10;
       // Exactly 100 km still uses 10 km steps. Examples: 68.5 gives round(6.85) = 7, so 70; 130
       // gives round(2.6) = 3, so 150.
       if(distanceInkm > 100){
           level = 50;
       } 
       result = Math.round(distanceInkm /level);
       return (long)(result*level);
   }
}
