/*
 * Plain holder of season settings, with public fields and no behavior or Parcel support.
 */
package org.melraren.votifantacalciofantamanager.Model;

import java.util.Date;

public class Season {

    public Long _id;
    public Boolean results_temp;
    public Integer days;
    public Date squad_ending_at;
    public Integer current_day;
    public Integer played;

}
