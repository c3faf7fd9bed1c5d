/*
 * Turns one scoring item into a display row. setValue stores the raw count, then setResourceId
 * maps the item's key string to a label resource, a sign flag and a value label. For scored items
 * the label is the count multiplied by a fixed coefficient per key; for the neutral keys base,
 * result and played it is the count formatted unchanged. The label is computed when setResourceId
 * runs, so setValue has to come first, or the multiplication unboxes a null value. Instances cross
 * a Parcel through writeToParcel and the Parcel constructor.
 */
package org.melraren.votifantacalciofantamanager.Model.Old;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.Utils;

/**
 * Detail row for one score item. Only resourceId, value and key cross a Parcel, so the label and
 * the sign flags are lost after unparceling.
 */
public class ResultDetails implements Parcelable {

    /**
     * String resource chosen by setResourceId; stays 0 when the key is not recognised.
     */
    private int resourceId;
    private Float value;
    /**
     * Only written by setResourceId; neutral and unrecognised keys leave it at its current value,
     * which starts false.
     */
    private boolean isPositive;
    /**
     * Set true by the base, result and played keys and never set back to false.
     */
    private boolean isNeutral = false;

    private String key;
    /**
     * Text shown for the value, derived in setResourceId; stays null for an unrecognised key.
     */
    private String valueLabel;

    public ResultDetails() {

    }

    /**
     * Reads in the same order writeToParcel writes: int first, then float, then the key.
     */
    public ResultDetails(Parcel in) {
        this.resourceId = in.readInt();
        this.value = in.readFloat();
        this.key = in.readString();
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Exact, case-sensitive match on the key; each recognised key is also stored as the key.
     */
    public void setResourceId(String game) {
        if (game.equals("goals")) {
            setKey(game);
            resourceId = R.string.details_goals;
            isPositive = true;
            // Goals count three times: a value of 2 gives Utils.formatFloat(6f) as the label.
            setValueLabel(calculateValueLabel(3f));
        } else if (game.equals("assists")) {
            setKey(game);
            resourceId = R.string.details_assists;
            isPositive = true;
            setValueLabel(calculateValueLabel(1f));
        } else if (game.equals("penalties")) {
            setKey(game);
            resourceId = R.string.details_penalties;
            isPositive = true;
            setValueLabel(calculateValueLabel(3f));
        } else if (game.equals("penalties_got")) {
            setKey(game);
            resourceId = R.string.details_penalties_got;
            isPositive = true;
            setValueLabel(calculateValueLabel(3f));
        } else if (game.equals("yellow_cards")) {
            setKey(game);
            resourceId = R.string.details_yellow_cards;
            isPositive = false;
            // Yellow cards weigh half: a value of 3 gives Utils.formatFloat(1.5f).
            setValueLabel(calculateValueLabel(0.5f));
        } else if (game.equals("red_cards")) {
            setKey(game);
            resourceId = R.string.details_red_cards;
            isPositive = false;
            setValueLabel(calculateValueLabel(1f));
        } else if (game.equals("penalties_mistake")) {
            setKey(game);
            resourceId = R.string.details_penalties_mistake;
            isPositive = false;
            setValueLabel(calculateValueLabel(3f));
        } else if (game.equals("goals_got")) {
            setKey(game);
            resourceId = R.string.details_goals_got;
            isPositive = false;
            setValueLabel(calculateValueLabel(1f));
        } else if (game.equals("own_goals")) {
            setKey(game);
            resourceId = R.string.details_own_goals;
            isPositive = false;
            setValueLabel(calculateValueLabel(2f));
        } else if (game.equals("base")) {
            setKey(game);
            resourceId = R.string.details_base;
            isNeutral = true;
            // Neutral rows show the raw value with no coefficient applied.
            setValueLabel(Utils.formatFloat(value));
        } else if (game.equals("result")) {
            setKey(game);
            resourceId = R.string.details_result;
            isNeutral = true;
            setValueLabel(Utils.formatFloat(value));
        } else if(game.equals(("played"))) {
            setKey(game);
            resourceId = R.string.details_played;
            isNeutral = true;
            setValueLabel(Utils.formatFloat(value));
        } else {
            // An unrecognised key is stored as "bo", and resourceId, both flags and valueLabel
            // keep their previous values; the incoming key and its length go to the log.
            setKey("bo");
            Log.i("resultdetails", "no resource id found for: " + game);
            Log.i("resultdetails", "sizes: " + Integer.toString(game.length()));
        }
    }

    public float getValue() {
        return value;
    }

    public void setValue(Float f) {
        value = f;
    }

    /**
     * Multiplies the stored value by coeff and formats the product, so value must already be set.
     */
    private String calculateValueLabel(Float coeff) {
        String res1;
        float res = value * coeff;
        res1 = Utils.formatFloat(res);

        return res1;
    }

    public boolean isPositive() {
        return isPositive;
    }

    public boolean isNeutral() {
        return isNeutral;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int, float, string order must match the Parcel constructor; value is unboxed here,
        // so it must be non-null.
        dest.writeInt(resourceId);
        dest.writeFloat(value);
        dest.writeString(key);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public ResultDetails createFromParcel(Parcel parcel) {
            return new ResultDetails(parcel);
        }

        @Override
        public ResultDetails[] newArray(int size) {
            return new ResultDetails[size];
        }
    };

    public String getValueLabel() {
        return valueLabel;
    }

    public void setValueLabel(String valueLabel) {
        this.valueLabel = valueLabel;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
