/*
 * Maps a TurnInstruction's turn type to a drawable for the turn pictogram; only types 0 to 3 have
 * an image.
 */
package com.garvetor.android.catalogui.util;

import com.garvetor.android.catalogui.R;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.TurnInstruction;

public class TurnInstructionUtils
{

    private TurnInstruction instruction;

    public TurnInstructionUtils(TurnInstruction instruction)
    {
        this.instruction = instruction;
    }

    public int getTurnPicto()
    {
        int turnPicto;
        switch (instruction.getTurnType()) {
            case 0:
                turnPicto = R.drawable.mapiconpoi202;
                break;
            case 1:
                turnPicto = R.drawable.mapiconpoi203;
                break;
            case 2:
                turnPicto = R.drawable.mapiconpoi201;
                break;
            case 3:
                turnPicto = R.drawable.mapiconpoi200;
                break;
            default:
                // Any other turn type gives -1, so callers must check for it before using the
                // value as a drawable id.
                turnPicto = -1;
                break;
        }
        return turnPicto;
    }
}
