/*
 * Extends the map-matching Snapshot with the guidance state, the current manoeuvre, and the
 * remaining distance and time. Each manoeuvre phase comes from comparing the inherited
 * distanceTraveled with the manoeuvre's distance thresholds in getManoeuvreState. The phase
 * predicates, isSamePhase, getMainDirectionName and getMessageForCurrentState all build on that
 * method. The parcel holds the superclass fields followed by state, manoeuvre, the two distances,
 * time and the last-manoeuvre flag; endMessage is not written.
 */
package com.garvetor.android.guidancecore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.guidancecore.stateguidance.GuidanceState;
import com.garvetor.android.mapmatching.domain.Snapshot;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Manoeuvre;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SpeechMessage;

/**
 * Goal of this class
 * <ul>
 * <li>match a manoeuvre of an itinerary with a location
 * <li>calculate useful parameters of the itinerary :
 * <ul>
 * <li>distanceToTheEnd
 * <li>timeRemaining
 * </ul>
 * </ul>
 **/

public class ItiGuidanceSnapshot extends Snapshot {

	private GuidanceState guidanceState;
	private Manoeuvre manoeuvre;
	private double remainDistance;
	private long remainTime;
	private double distanceToEndManoeuvre;
	/**
	 * Parcelled as an int, 1 for true and 0 for false.
	 */
	private boolean isLastManoeuvre;
	private SpeechMessage endMessage;

	/**
	 * Constructor.
	 */
	public ItiGuidanceSnapshot() {
	}

	/**
	 * Constructor with {@link Parcel}
	 * 
	 * @param in
	 */
	@SuppressWarnings("boxing")
	public ItiGuidanceSnapshot(final Parcel in) {
		// The superclass reads first, and the field order below must mirror writeToParcel.
		super(in);

		this.guidanceState = in.readParcelable(GuidanceState.class.getClassLoader());
		this.manoeuvre = in.readParcelable(Manoeuvre.class.getClassLoader());
		this.remainDistance = in.readDouble();
		this.remainTime = in.readLong();
		this.distanceToEndManoeuvre = in.readDouble();
		// Only 1 decodes as true; any other int gives false.
		this.isLastManoeuvre = (in.readInt()) == 1 ? true : false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);

		dest.writeParcelable(this.guidanceState, flags);
		dest.writeParcelable(this.manoeuvre, flags);
		dest.writeDouble(this.remainDistance);
		dest.writeLong(this.remainTime);
		dest.writeDouble(this.distanceToEndManoeuvre);
		dest.writeInt((this.isLastManoeuvre) ? 1 : 0);
	}

	public boolean isLastManoeuvre() {
		return isLastManoeuvre;
	}

	public void setIsLastManoeuvre(boolean isLastManoeuvre) {
		this.isLastManoeuvre = isLastManoeuvre;
	}

	public double getDistanceToEndManoeuvre() {
		return distanceToEndManoeuvre;
	}

	public void setDistanceToEndManoeuvre(double distanceToEndManoeuvre) {
		this.distanceToEndManoeuvre = distanceToEndManoeuvre;
	}

	/**
	 * @return the remain distance to travel
	 **/
	public double getRemainDistance() {
		return remainDistance;
	}

	/**
	 * @param distanceToTravel
	 *            the distanceToTravel
	 **/
	public void setRemainDistance(final double distanceToTravel) {
		this.remainDistance = distanceToTravel;
	}

	/**
	 * 
	 * @return the remain time to travel
	 */
	public long getRemainTime() {
		return remainTime;
	}

	/**
	 * 
	 * @param timeToTravel
	 *            the timeToTravel
	 */
	public void setRemainTime(final long timeToTravel) {
		this.remainTime = timeToTravel;
	}

	/**
	 * The guidance State Enum
	 * 
	 * @return
	 */
	public StateGuidanceEnum getStateGuidanceEnum() {
		// Requires a guidance state; the no-argument constructor leaves it null, and then this
		// call throws NullPointerException.
		return this.guidanceState.getStateGuidanceEnum();
	}

	/**
	 * @return manoeuvre
	 */
	public Manoeuvre getManoeuvre() {
		return manoeuvre;
	}

	/**
	 * Set the manoeuvre
	 * 
	 * @param manoeuvre
	 */
	public void setManoeuvre(final Manoeuvre manoeuvre) {
		this.manoeuvre = manoeuvre;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Create factory for ItiGuidanceSnapshot
	 */
	public static final Parcelable.Creator<ItiGuidanceSnapshot> CREATOR = new Parcelable.Creator<ItiGuidanceSnapshot>() {
		@Override
		public ItiGuidanceSnapshot createFromParcel(final Parcel source) {
			return new ItiGuidanceSnapshot(source);
		}

		@Override
		public ItiGuidanceSnapshot[] newArray(final int size) {
			return new ItiGuidanceSnapshot[size];
		}
	};

	public boolean isRestPhase() {
		return getManoeuvreState() == ManoeuvreState.REST;
	}

	public boolean isVigilancePhase() {
		return getManoeuvreState() == ManoeuvreState.VIGILANCE;
	}

	/**
	 * Each range includes its lower bound and excludes its upper bound, and the ranges are tested
	 * in the order ACTION, REST, VIGILANCE. Example: vigilanceStart 0, endDisplay 100,
	 * startPreAnnouncement 400 and end 600 give REST for distanceTraveled 250, VIGILANCE for 400,
	 * and NONE for 600.
	 */
	public ManoeuvreState getManoeuvreState() {

		if (manoeuvre == null) {
			return ManoeuvreState.NONE;
		}

		if (manoeuvre.getVigilanceStartDist() <= this.distanceTraveled && this.distanceTraveled < manoeuvre.getEndDisplayDist()) {
			return ManoeuvreState.ACTION;
		} else if (manoeuvre.getEndDisplayDist() <= this.distanceTraveled && this.distanceTraveled < manoeuvre.getStartPreAnnoucementDist()) {
			return ManoeuvreState.REST;
		} else if (manoeuvre.getStartPreAnnoucementDist() <= this.distanceTraveled && this.distanceTraveled < manoeuvre.getEndDist()) {
			return ManoeuvreState.VIGILANCE;
		} else {
			return ManoeuvreState.NONE;
		}
	}

	public boolean isActionPhase() {
		return getManoeuvreState() == ManoeuvreState.ACTION;
	}

	/**
	 * A null other, or two snapshots that are both in NONE, gives false; true needs both to be in
	 * the same one of REST, VIGILANCE or ACTION.
	 */
	public boolean isSamePhase(final ItiGuidanceSnapshot other) {
		boolean result = false;
		if (other != null) {
			if (isRestPhase() && other.isRestPhase()) {
				result = true;
			} else if (isVigilancePhase() && other.isVigilancePhase()) {
				result = true;
			} else if (isActionPhase() && other.isActionPhase()) {
				result = true;
			}

		}
		return result;
	}

	public boolean isActionPhaseWithDifferentManoeuvres(final ItiGuidanceSnapshot other) {
		boolean result = false;
		// The manoeuvres are compared by reference, not equals. Because isSamePhase holds and this
		// snapshot is in action, the other one is in action too.
		if (isSamePhase(other) && isActionPhase() && manoeuvre != other.manoeuvre) {
			result = true;
		}
		return result;
	}

	/**
	 * @return the guidanceState
	 */
	public GuidanceState getGuidanceState() {
		return guidanceState;
	}

	/**
	 * @param guidanceState
	 *            the guidanceState to set
	 */
	public void setGuidanceState(final GuidanceState guidanceState) {
		this.guidanceState = guidanceState;
	}

	public String getMainDirectionName() {

		// Outside the action and vigilance phases this returns null; inside them the manoeuvre is
		// non-null, because a null manoeuvre gives NONE.
		return isActionPhase() ? manoeuvre.getMainDirectionInAction() : isVigilancePhase() ? manoeuvre.getMainDirectionInVigilance() : null;
	}

	/**
	 * @return the endMessage
	 */
	public SpeechMessage getEndMessage() {
		return endMessage;
	}

	/**
	 * @param endMessage
	 *            the endMessage to set
	 */
	public void setEndMessage(final SpeechMessage endMessage) {
		this.endMessage = endMessage;
	}

	/**
	 * Check if main direction is available.
	 * 
	 * @param manoeuvreState
	 * @return a boolean
	 */
	public boolean isMainDirectionValidForManoeuvreState(final ManoeuvreState manoeuvreState) {
		// Only ACTION and VIGILANCE can return true; names that are empty or only whitespace count
		// as missing. The check uses the given state, not this snapshot's own phase.
		boolean res = false;

		if (manoeuvre != null) {
			String mainDirectionName = null;

			if (manoeuvreState == ManoeuvreState.ACTION) {
				mainDirectionName = this.manoeuvre.getMainDirectionInAction();
			} else if (manoeuvreState == ManoeuvreState.VIGILANCE) {
				mainDirectionName = this.manoeuvre.getMainDirectionInVigilance();
			}

			if (mainDirectionName != null && mainDirectionName.trim().length() > 0) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * @return speech for the current manoeuvre state.
	 * 
	 */
	public SpeechMessage getMessageForCurrentState() {
		// For NONE the new empty message is returned; in the other phases the manoeuvre is known
		// to be non-null.
		SpeechMessage result = new SpeechMessage();

		switch (getManoeuvreState()) {
		case ACTION:
			result = this.manoeuvre.getActionPhaseSpeechMessage();
			break;
		case REST:
			result = this.manoeuvre.getRestPhaseSpeechMessage();
			break;
		case VIGILANCE:
			result = this.manoeuvre.getVigilancePhaseSpeechMessage();
			break;
        default: break;
		}

		return result;
	}

	public enum ManoeuvreState {
		NONE, ACTION, VIGILANCE, REST
	}

}
