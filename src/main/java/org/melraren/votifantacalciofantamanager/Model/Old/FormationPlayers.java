/*
 * Groups a formation's titulars and reserves as lists of string pairs, with a back-reference to
 * the owning Formation that is fixed at construction. Both lists stay null until their setters
 * run, and each setter stores the reference it is given.
 */
package org.melraren.votifantacalciofantamanager.Model.Old;

import android.util.Pair;

import java.util.List;

public class FormationPlayers {

    private Formation formation;
    private List<Pair<String,String>> titulars;
    private List<Pair<String,String>> reserves;

    public FormationPlayers(Formation formation) {
        this.formation = formation;
    }

    public Formation getFormation() {
        return formation;
    }

    public List<Pair<String, String>> getTitulars() {
        return titulars;
    }

    public void setTitulars(List<Pair<String, String>> titulars) {
        this.titulars = titulars;
    }

    public List<Pair<String, String>> getReserves() {
        return reserves;
    }

    public void setReserves(List<Pair<String, String>> reserves) {
        this.reserves = reserves;
    }
}
