package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Prioritized information extended with slope percentage.
 */


 public class SlopeInstruction extends PrioritizedInformationInstruction
{

	public static final StepType STEP_TYPE = StepType.SlopeInstruction;

	private int percentage;


	/**
	 * @param array The JSONArray data
	 * @throws JSONException Deserialize exception
	 */
	public SlopeInstruction( JSONArray array ) throws JSONException
	{
		set( array );
	}


    /**
     * Default constructor.
     */
    public SlopeInstruction()
    {

    }


	/**
	 * The Parcelable constructor
	 */
	public SlopeInstruction( Parcel in )
	{
		super( in );
		// This must follow super(in) and read in the same order writeToParcel writes: superclass
		// fields first, then the percentage.
		this.percentage = in.readInt();
	}


	/***
	 * @return The step type
	 */
	@Override
	public StepType getStepType()
	{
		return STEP_TYPE;
	}


	/**
	 * @return The slope percentage
	 */
	public int getPercentage()
	{
		return percentage;
	}


	/***
	 * Set the attributes values based on a JSONArray
	 * @param array The JSONArray data
	 * @throws JSONException Deserialize exception
	 */
	@Override
	public void set( JSONArray array ) throws JSONException
	{
		super.set( array );

		// The percentage sits in the slot right after those read by super.set. lastIndex is
		// advanced past it so a subclass reading later slots starts after it.
		this.percentage = array.getInt( lastIndex++ );
	}


	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		super.writeToParcel( dest, flags );
		// This write order is what the Parcel constructor relies on. Changing one without the
		// other shifts every later value.
		dest.writeInt( percentage );
	}


	public static final Parcelable.Creator<SlopeInstruction> CREATOR =
		new Parcelable.Creator<SlopeInstruction>()
		{
			public SlopeInstruction createFromParcel( Parcel in )
			{
				return new SlopeInstruction( in );
			}

			public SlopeInstruction[] newArray( int size )
			{
				return new SlopeInstruction[ size ];
			}
		};
}
