package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turn instruction is a PrioritizedInformationInstruction with a turn type.
 */
 public class TurnInstruction extends PrioritizedInformationInstruction
{

	public static final StepType STEP_TYPE = StepType.TurnInstruction;
	private int turnType;


	public TurnInstruction()
	{
		// Nothing to do
	}


	/**
	 * Instantiate a TurnInstruction which extends PrioritizedInformationInstruction.
	 * 
	 * @see PrioritizedInformationInstruction
	 * @param array The JSON data to parse.
	 * @throws JSONException Parse Exception
	 */
	public TurnInstruction( JSONArray array ) throws JSONException
	{
		super( array );
		set( array );
	}


	/**
	 * The Parcelable constructor
	 */
	public TurnInstruction( Parcel in )
	{
		super( in );
		// This must follow super(in), mirroring writeToParcel, which writes the superclass fields
		// before the turn type.
		this.turnType = in.readInt();
	}


	@Override
	public void set( JSONArray array ) throws JSONException
	{
		super.set( array );

		// The turn type is the slot right after the prioritized fields read by super.set.
		// lastIndex is advanced so a subclass continues from the next slot.
		this.turnType = array.getInt( lastIndex++ );
	}


	@Override
	public StepType getStepType()
	{
		return STEP_TYPE;
	}


	/**
	 * @return The turn type.
	 */
	public int getTurnType()
	{
		return turnType;
	}

	public void setTurnType( int turnType )
	{
		this.turnType = turnType;
	}


	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		super.writeToParcel( dest, flags );
		// This write order is what the Parcel constructor relies on.
		dest.writeInt( turnType );
	}


	public static final Parcelable.Creator<TurnInstruction> CREATOR =
		new Parcelable.Creator<TurnInstruction>()
		{
			@Override
			public TurnInstruction createFromParcel( Parcel in )
			{
				return new TurnInstruction( in );
			}


			@Override
			public TurnInstruction[] newArray( int size )
			{
				return new TurnInstruction[ size ];
			}
		};

}
