package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * Classe mère d'une man'uvre ou d'une information...
 *  
 */
public abstract class BaseInstruction {
	
	private double latitude;

	private double longitude;
	
	/**
	 * Distance en mètre entre la latitude/longitude et le début du pas
	 */
	private double distAtCoord;
	/**
	 * Distance en mètre entre la latitude/longitude et la fin du pas
	 */
	private double endDist;
	/**
	 * Distance en mètre entre la latitude/longitude et le début du pas
	 */
	private double startDist;
	
	/**
	 * l'index quand on lit l'objet JSON
	 */
	protected int lastIndex = 1;
	
	public BaseInstruction () {
	}
	
	/**
	 * set is overridable, so a subclass override runs here before the subclass's own field
	 * initializers and constructor body.
	 */
	public BaseInstruction (JSONArray json) throws JSONException {
		set(json);
	}
	
	public abstract StepType getStepType();
	public abstract boolean isInformation();
	
	/**
	 * La longueur de la man'uvre
	 * @return En m
	 */
	public double getLenght() {
		// For example, startDist 100 and endDist 250 give 150 m. The result is negative if endDist
		// is below startDist.
		return getEndDist() - getStartDist();
	}
	
	public boolean isNecessaryForGuidance() {
		return true;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}
	
	/**
	 * renvoie la distance en mètre entre la latitude/longitude et le début du pas
	 * @return en m
	 */
	public double getDistACoord() {
		return distAtCoord;
	}

	/**
	 * renvoie la distance en mètre entre la latitude/longitude et la fin du pas
	 * @return en m
	 */
	public double getEndDist() {
		return endDist;
	}

	/**
	 * renvoie la distance en m entre la lct et le début du pas 
	 * @return en mètre
	 */
	public double getStartDist() {
		return startDist;
	}
	
	/**
	 * For the JSON serialization
	 * @return last read index
	 */
	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * Index 0 is skipped. Indexes 1–5 hold longitude, latitude, distAtCoord, endDist, startDist;
	 * longitude comes first here but latitude comes first in the parcel. lastIndex ends at 6 so
	 * subclasses continue from there.
	 */
	public void set(JSONArray json) throws JSONException {

		lastIndex = 1;

		longitude = json.getDouble(lastIndex++);
		latitude = json.getDouble(lastIndex++);
		distAtCoord = json.getDouble(lastIndex++);
		endDist = json.getDouble(lastIndex++);
		startDist = json.getDouble(lastIndex++);
	}

	/**
	 * The step type string written first is consumed by the CREATOR before this is called. The
	 * five doubles must be read in the order writeToParcel writes them.
	 */
	public void readFromParcel(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
		distAtCoord = in.readDouble();
		endDist = in.readDouble();
		startDist = in.readDouble();
	}
	
	/**
	 * Pour la sérialisation via Intent
	 */
	public void writeToParcel(Parcel dest, int flags) {
        // Le type en premier pour pouvoir récupérer l'enum Instruction selon le type d'information
		dest.writeString(this.getStepType().toString());
		// Subclasses append their own fields after these by calling super first.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(distAtCoord);
		dest.writeDouble(endDist);
		dest.writeDouble(startDist);
	}
	
	/**
	 * Recherche sécurisé dans un JSON Array
	 * @param jsonArray
	 * @param index
	 * @return l'élément à l'index demandé
	 */
	public static String optString (final JSONArray jsonArray, final int index) {
		// Gives null for a missing index or a JSON null instead of a string.
		return jsonArray.isNull(index) ? null : jsonArray.optString(index);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses only the three distances, matching equals. Latitude and longitude are ignored.
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(distAtCoord);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(endDist);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(startDist);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Instances of different subclasses are never equal. Subclass fields such as a description
		// are not compared.
		if (getClass() != obj.getClass()) {
			return false;
		}
		BaseInstruction other = (BaseInstruction) obj;
		if (Double.doubleToLongBits(distAtCoord) != Double.doubleToLongBits(other.distAtCoord)) {
			return false;
		}
		if (Double.doubleToLongBits(endDist) != Double.doubleToLongBits(other.endDist)) {
			return false;
		}
		if (Double.doubleToLongBits(startDist) != Double.doubleToLongBits(other.startDist)) {
			return false;
		}
		return true;
	}
	
}
