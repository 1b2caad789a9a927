package com.garvetor.android.mapmatching.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SpeechMessage;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A prioritizedInstruction linked to a traffic event (see {@code PrioritizedInstruction})
 */
public class TrafficEventInstruction extends PrioritizedInformationInstruction implements Vocable {


    protected static final StepType STEP_TYPE = StepType.TraficEventInstruction;
    private int eventId = -1; // The id of the event on the backend
    private int eventCategory; // The category of the event (i.e : construction, traffic...)
    private int eventCode; // The code of the event
    private String description; // The description of the event
    private String eventRoadName; // the name of the road where the event will occur
    private String eventDescription; // A description of the event, i.e : a wrong way driver, works etc...
    private String eventLength; // The length of the event in km or miles
    private String eventDirection; // The direction towards which the event is facing
    private String eventPosition; // The position of the event described relatively to reference points : i.e : from Winnipeg Avenue to Confederation Street
    private SpeechMessage speechMessage; // the vocal message associated to this instruction


    public TrafficEventInstruction() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with eventId after the
     * strings and the speech message last. Changing one side without the other shifts every later
     * field.
     */
    public TrafficEventInstruction(Parcel in) {
        super(in);
        this.eventCategory = in.readInt();
        this.eventCode = in.readInt();
        this.description = in.readString();
        this.eventRoadName = in.readString();
        this.eventDescription = in.readString();
        this.eventLength = in.readString();
        this.eventDirection = in.readString();
        this.eventPosition = in.readString();
        this.eventId = in.readInt();
        this.speechMessage = in.readParcelable(SpeechMessage.class.getClassLoader());
    }

    /**
     * Only delegates to the parent constructor. No field of this class is assigned here.
     */
    public TrafficEventInstruction(JSONArray jsonArray) throws JSONException {
        super(jsonArray);
    }


    /**
     * getInt and getString throw JSONException when "eventCode", "eventCat", "desc" or "eventId"
     * is missing. The description is parsed last so that parsing sees the value just read.
     */
    public TrafficEventInstruction(JSONObject object) throws JSONException{
        super(object);
        this.eventCode = object.getInt("eventCode");
        this.eventCategory = object.getInt("eventCat");
        this.description = object.getString("desc");
        this.eventId = object.getInt("eventId");
        parseDescription();
    }


    /**
     * Parse an array into an Instruction :
     * after the fields read by the parent class, format is : [category, code, description, speechMessages]
     *
     * @param jsonArray the jsonArray describing the event
     * @throws JSONException
     */
    @Override
    public void set(JSONArray jsonArray) throws JSONException{
        // The parent reads its own fields first and advances lastIndex. The reads below must
        // follow in the order category, code, description, speech message. This format carries no
        // event id, so eventId keeps its previous value (-1 on a fresh instance).
        super.set(jsonArray);
        this.eventCategory = jsonArray.getInt(lastIndex++);
        this.eventCode = jsonArray.getInt(lastIndex++);
        this.description = jsonArray.getString(lastIndex++);
        // optJSONArray gives null when the slot is absent or is not an array.
        this.speechMessage = new SpeechMessage(jsonArray.optJSONArray(lastIndex++));
        parseDescription();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor exactly.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.eventCategory);
        dest.writeInt(this.eventCode);
        dest.writeString(this.description);
        dest.writeString(this.eventRoadName);
        dest.writeString(this.eventDescription);
        dest.writeString(this.eventLength);
        dest.writeString(this.eventDirection);
        dest.writeString(this.eventPosition);
        dest.writeInt(this.eventId);
        dest.writeParcelable(this.speechMessage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TrafficEventInstruction> CREATOR = new Parcelable.Creator<TrafficEventInstruction>() {
        public TrafficEventInstruction createFromParcel(Parcel source) {
            return new TrafficEventInstruction(source);
        }

        public TrafficEventInstruction[] newArray(int size) {
            return new TrafficEventInstruction[size];
        }
    };


    /**
     * Parse the description field to correctly fill up the fields : eventDescription, eventRoadName, eventPosition, eventLength, eventDirection
     */
    private void parseDescription() {

        // A blank description only sets the placeholder road name. The other derived fields keep
        // whatever they held before (null on a fresh instance).
        if (description == null || description.trim().length() == 0){
            eventRoadName = " -- ";
        } else {
            // Group 2 is the text before the first comma, and group 3 is everything after it. For
            // example, "A1, 3 km direction Paris" gives road "A1" and rest "3 km direction Paris".
            // With no comma at all, the whole description becomes the road name.
            String regExp = "^(([^,]*)\\s*,\\s*)(.*)";
            Pattern descriptionPattern = Pattern.compile(regExp);
            Matcher matcher = descriptionPattern.matcher(this.description);
            if (matcher.find()) {
                String roadName = matcher.group(2).trim();
                extractRoadName(roadName);

                String remainingDetail = matcher.group(3);

                // The language picks which keyword patterns apply below. Text in another language
                // matches none of them and ends up whole in eventDescription.
                String localeLanguage = getDefaultLanguageString();
                extractPosition(remainingDetail, localeLanguage);

            } else {
                this.eventRoadName = description;
            }
        }


    }

    /**
     * Extract the name of the road from the description field
     * @param roadName the part of the description field containing the road name
     */
    private void extractRoadName(String roadName) {
        if (roadName != null && !roadName.trim().isEmpty()){
            this.eventRoadName = roadName;
        } else {
            this.eventRoadName = " -- ";
        }
    }

    /**
     * @return the local language of the app as a String (possible values : fr/en/it/de/es)
     */
    private String getDefaultLanguageString() {
        String localeLanguage = Locale.getDefault().getLanguage();

        // Only these five languages have entries in the pattern maps below. Falling back to "en"
        // guarantees every lookup finds a pattern.
        if (!(localeLanguage.equals("fr") || localeLanguage.equals("en") || localeLanguage.equals("es") ||localeLanguage.equals("it") || localeLanguage.equals("de")) ){
            // The default locale language is not one of the ones contained in the map, no need to go any further.
            localeLanguage = "en";
        }
        return localeLanguage;
    }

    /**
     * Extract the position of the traffic event from the description field
     * @param remainingDetail the raw input answer including the description of the road location
     * @param localeLanguage the language associated to the device
     */
    private void extractPosition(String remainingDetail, String localeLanguage) {
        String regExp =null;

         HashMap<String, String> regExpMap = new HashMap<String, String>(5);
        // Each pattern needs a comma before the keyword and captures from the keyword to the end.
        // This text already follows the first comma, so a position needs a second one. For
        // example, "3 km direction Paris, between X and Y" gives position "between X and Y".
        // French and Spanish share "entre".
        regExpMap.put("fr", "\\s*,\\s*(entre\\b.*)$");
        regExpMap.put("en", "\\s*,\\s*(between\\b.*)$");
        regExpMap.put("de", "\\s*,\\s*(zwischen\\b.*)$");
        regExpMap.put("it", "\\s*,\\s*(tra\\b.*)$");
        regExpMap.put("es", "\\s*,\\s*(entre\\b.*)$");

        regExp = regExpMap.get(localeLanguage);

        Pattern descriptionPattern = Pattern.compile(regExp);
        Matcher descriptionMatcher = descriptionPattern.matcher(remainingDetail);
        if (descriptionMatcher.find()) {
            this.eventPosition = descriptionMatcher.group(1);
            // Removes the matched text, including its leading comma, so only the length, direction
            // and description remain.
            remainingDetail =  remainingDetail.replace(descriptionMatcher.group(), "" ); // leaving only the part of the message where direction and distance and description are mentioned
        }
        extractDirection(remainingDetail, localeLanguage);
    }

    /**
     * Extract the direction of the traffic event from the description field
     * @param rawInput the raw input answer including the description of the direction
     * @param localeLanguage the language associated to the device
     */
    private void extractDirection(String rawInput, String localeLanguage) {

        HashMap<String, String> regExpMap = new HashMap<String, String>(5);
        regExpMap.put("fr", "direction");
        regExpMap.put("en", "direction");
        regExpMap.put("de", "Richtung");
        regExpMap.put("it", "in direzione");
        regExpMap.put("es", "dirección");
        String regExp = regExpMap.get(localeLanguage);

        // split takes a regex, and these keywords contain no metacharacters. Matching is
        // case-sensitive. Text before the keyword holds the length and description, and text after
        // it holds the direction. Without the keyword, tmps holds the whole string as its only
        // element.
        String[] tmps = rawInput.split(regExp, -1);

        extractLength(tmps[0].trim(), localeLanguage);

        if (tmps.length > 1 && !tmps[1].isEmpty()) {
            this.eventDirection = tmps[1].trim();
        }
    }



    /**
     * Extract the length of the event and the remaining description from a rawString that was supposed to contain the length of the event
     * @param rawString the string containing the length of the event
     * @param local the language associated to the device
     */
    private void extractLength(String rawString, String local){

        HashMap<String, String> regExpMap = new HashMap<String, String>(5);
        // Each pattern is a count (digits or any single character) followed by the unit, and
        // English uses miles. Apart from German, the leading \s needs text before the preposition,
        // because the input was trimmed. The stored length keeps the preposition: "... sur 3 km"
        // gives "sur 3 km".
        regExpMap.put("fr", "\\ssur\\s+(\\d+|.)\\s+km[^/\\s]?\\b");
        regExpMap.put("en", "\\sfor\\s+(\\d+|.)\\s+mile(s)?\\b");
        regExpMap.put("de", "\\s*(\\d+|.)\\s+km[^/\\s]?\\b");
        regExpMap.put("es", "\\sen\\s+(\\d+|.)\\s+km[^/\\s]?\\b");
        regExpMap.put("it", "\\sper\\s+(\\d+|.)\\s+km[^/\\s]?\\b");
        String regExp = regExpMap.get(local);

        Pattern lengthPattern = Pattern.compile(regExp);
        Matcher matcher = lengthPattern.matcher(rawString);

        if (matcher.find()){
            String length = matcher.group();
            this.eventLength = length.trim();

            // Removes the matched length text, leaving the free description.
            this.eventDescription = rawString.replace(length,"").trim();
        } else {
            this.eventDescription = rawString.trim();
        }
    }

    @Override
    public StepType getStepType() {
        return StepType.TraficEventInstruction;
    }

    public int getEventCategory() {
        return eventCategory;
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Re-parses, but derived fields are only overwritten where a pattern matches.
     */
    public void setDescription(String description) {
        this.description = description;
        parseDescription();
    }

    public int getEventId() {
        return eventId;
    }


    /*************************** Object methods *****************************/

    @Override
    public boolean equals(Object o) {
        // Only category, code, id and description are compared. The parsed fields and the speech
        // message are ignored. hashCode uses the same fields, which keeps the two consistent.
        if (this == o) return true;
        if (!(o instanceof TrafficEventInstruction)) return false;
        if (!super.equals(o)) return false;

        TrafficEventInstruction that = (TrafficEventInstruction) o;

        if (eventCategory != that.eventCategory) return false;
        if (eventCode != that.eventCode) return false;
        if (eventId != that.eventId) return false;
        return !(description != null ? !description.equals(that.description) : that.description != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + eventCategory;
        result = 31 * result + eventCode;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + eventId;
        return result;
    }

    public String getEventRoadName() {
        return eventRoadName;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getEventDirection() {
        return eventDirection;
    }

    public String getEventPosition() {
        return eventPosition;
    }

    public String getEventLength() {
        return eventLength;
    }

    @Override
    public String getIdCategory() {
        // For example, category 2 gives the step type's string followed by "_2".
        return STEP_TYPE.toString() + "_" + eventCategory;
    }

    @Override
    public SpeechMessage getSpeechMessage() {
        return speechMessage;
    }

    @Override
    public void setSpeechMessage(SpeechMessage speechMessage) {
        this.speechMessage = speechMessage;
    }


    /**
     * @return a description of the traffic event and its order/context in the current path
     */
    @Override
    public String toString() {

        String prioritizedInstructionStr = super.toString();
        prioritizedInstructionStr += " | id : ";
        prioritizedInstructionStr += eventId;
        prioritizedInstructionStr += " | code : ";
        prioritizedInstructionStr += this.eventCode;
        prioritizedInstructionStr += " | category : ";
        prioritizedInstructionStr += this.eventCategory;
        prioritizedInstructionStr += " | desc : ";
        prioritizedInstructionStr += this.getDescription();
        return prioritizedInstructionStr;

    }

    /**
     * Ignores id and description, so events with the same category and code count as similar
     * wherever they occur.
     */
    @Override
    public boolean isSimilar(InformationInstruction instruction) {
        return instruction instanceof TrafficEventInstruction
                && this.eventCategory == ((TrafficEventInstruction) instruction).getEventCategory()
                && this.eventCode == ((TrafficEventInstruction) instruction).getEventCode();
    }

}
