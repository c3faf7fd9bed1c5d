/*
 * Holds a list of integer filter ids with no duplicates and writes it to a Parcel so it can be
 * passed between Android components. Callers add, remove, clear and query ids by value.
 * writeToParcel and the private Parcel constructor must read and write the same single
 * Serializable.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Filter implements Parcelable {

    private static final String TAG = Filter.class.getSimpleName();
	
	public static int FILTER_BY_PLAYED = 0;
	public static int FILTER_BY_STARRED = 5;
    public static int FILTER_BY_SCORER = 6;
    public static int FILTER_BY_ASSISTMAN = 7;

    public static int FILTER_BY_ROLE_POR = 1;
    public static int FILTER_BY_ROLE_DIF = 2;
    public static int FILTER_BY_ROLE_CEN = 3;
    public static int FILTER_BY_ROLE_ATT = 4;
	
	private ArrayList <Integer> filters;
	
	public Filter() {
		this.filters = new ArrayList<>();
	}

    private Filter (Parcel in) {
        // Reads back the list that writeToParcel stored as a Serializable, in the same
        // single-field order.
        this.filters = (ArrayList) in.readSerializable();
    }
	
	public void addFilter(Integer id) {
		// The contains check keeps each id unique, so one removeFilter call removes it completely.
		if (!this.filters.contains(id))
			this.filters.add(id);
	}
	
	public void removeFilter(Integer id) {
		// Because the argument is an Integer, remove(Object) is chosen and deletes by value. An
		// int argument would remove by index instead.
		if (this.filters.contains(id))
			this.filters.remove(id);
	}
	
	public void removeAll() {
		this.filters.clear();
	}
	
	public boolean hasFilter(Integer id) {
		return this.filters.contains(id);
	}
	
	public boolean hasFilters() {
		return this.filters.size() > 0;
	}

    @Override
	public String toString() {
		
		String filter = "";
		
		// Joins the ids with no separator in the order they were added, so filters 1 then 5 give
		// "15", while 5 then 1 give "51".
		for(int i = 0; i < this.filters.size(); i++) {
			filter = filter.concat(this.filters.get(i).toString());
		}
		
		return filter;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.filters);
    }

    /**
     * Parcelable needs CREATOR to rebuild instances through the private Parcel constructor.
     */
    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel parcel) {
            return new Filter(parcel);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
