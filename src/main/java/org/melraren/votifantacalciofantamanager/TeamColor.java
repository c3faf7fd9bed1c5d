/*
 * Maps an upper-case team name to how it is drawn. getColors resolves a pair of color resources
 * for the team, first and second. setThemeProperties switches a PriceTextView into either striped
 * or unique-theme mode. Both methods match the name with an exact, case-sensitive string switch
 * and list the same team names. For an unknown name, getColors falls back to white and black, and
 * setThemeProperties leaves the view as it was.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import org.melraren.votifantacalciofantamanager.CustomView.PriceTextView;

public class TeamColor {
    /**
     * Returns the team's two colors as a Pair, resolved from color resources on every call. For
     * example, "JUVENTUS" yields (black, white), while "Juventus" matches no case and gets the
     * default. A null team throws NullPointerException, because a string switch calls hashCode on
     * its argument.
     */
    public static Pair<Integer, Integer> getColors(Context ctx, String team) {
        switch (team) {
            case "ATALANTA":
                return new Pair<>(getColor(ctx, R.color.atalanta_blue), getColor(ctx, R.color.black));
            case "CROTONE":
                return new Pair<>(getColor(ctx, R.color.crotone_blue), getColor(ctx, R.color.crotone_red));
            case "VENEZIA":
                return new Pair<>(getColor(ctx, R.color.venezia_green), getColor(ctx, R.color.black));
            case "CHIEVO":
                return new Pair<>(getColor(ctx, R.color.chievo_yellow), getColor(ctx, R.color.chievo_blue));
            case "CESENA":
                return new Pair<>(getColor(ctx, R.color.cesena_black), getColor(ctx, R.color.cesena_white));
            case "BRESCIA":
                return new Pair<>(getColor(ctx, R.color.brescia_blue), getColor(ctx, R.color.white));
            case "BOLOGNA":
                return new Pair<>(getColor(ctx, R.color.bologna_blue), getColor(ctx, R.color.bologna_red));
            case "LECCE":
                return new Pair<>(getColor(ctx, R.color.lecce_yellow), getColor(ctx, R.color.lecce_red));
            case "LAZIO":
                return new Pair<>(getColor(ctx, R.color.lazio), getColor(ctx, R.color.white));
            case "CAGLIARI":
                return new Pair<>(getColor(ctx, R.color.cagliari_red), getColor(ctx, R.color.cagliari_blue));
            case "BENEVENTO":
                return new Pair<>(getColor(ctx, R.color.benevento_red), getColor(ctx, R.color.benevento_yellow));
            case "PARMA":
                return new Pair<>(getColor(ctx, R.color.parma_yellow), getColor(ctx, R.color.parma_blue));
            case "CARPI":
                // CARPI reuses the bologna_red resource as its second color.
                return new Pair<>(getColor(ctx, R.color.white), getColor(ctx, R.color.bologna_red));
            case "PESCARA":
                return new Pair<>(getColor(ctx, R.color.pescara_blue), getColor(ctx, R.color.pescara_light_blue));
            case "PALERMO":
                return new Pair<>(getColor(ctx, R.color.palermo_rose), getColor(ctx, R.color.palermo_black));
            case "VERONA":
                return new Pair<>(getColor(ctx, R.color.hellas_blue), getColor(ctx, R.color.hellas_yellow));
            case "SAMPDORIA":
                return new Pair<>(getColor(ctx, R.color.sampdoria), getColor(ctx, R.color.white));
            case "ROMA":
                return new Pair<>(getColor(ctx, R.color.roma_yellow), getColor(ctx, R.color.roma_red));
            case "SASSUOLO":
                return new Pair<>(getColor(ctx, R.color.sassuolo_green), getColor(ctx, R.color.black));
            case "TORINO":
                return new Pair<>(getColor(ctx, R.color.torino_red), getColor(ctx, R.color.white));
            case "MILAN":
                // MILAN uses the generic black and red resources rather than team-specific ones.
                return new Pair<>(getColor(ctx, R.color.black), getColor(ctx, R.color.red));
            case "GENOA":
                return new Pair<>(getColor(ctx, R.color.genoa_blue), getColor(ctx, R.color.genoa_red));
            case "UDINESE":
                return new Pair<>(getColor(ctx, R.color.white), getColor(ctx, R.color.black));
            case "SALERNITANA":
                return new Pair<>(getColor(ctx, R.color.salernitana_red), getColor(ctx, R.color.white));
            case "NAPOLI":
                return new Pair<>(getColor(ctx, R.color.napoli), getColor(ctx, R.color.white));
            case "FIORENTINA":
                return new Pair<>(getColor(ctx, R.color.fiorentina_purple), getColor(ctx, R.color.white));
            case "INTER":
                return new Pair<>(getColor(ctx, R.color.inter_blue), getColor(ctx, R.color.black));
            case "FROSINONE":
                return new Pair<>(getColor(ctx, R.color.frosinone_blue), getColor(ctx, R.color.frosinone_yellow));
            case "SPAL":
                return new Pair<>(getColor(ctx, R.color.spal_blue), getColor(ctx, R.color.spal_yellow));
            case "EMPOLI":
                return new Pair<>(getColor(ctx, R.color.empoli_blue), getColor(ctx, R.color.white));
            case "JUVENTUS":
                return new Pair<>(getColor(ctx, R.color.black), getColor(ctx, R.color.white));
        }
        // Any name not matched above, including an empty string, gets white as the first color and
        // black as the second.
        return new Pair<>(getColor(ctx, R.color.white), getColor(ctx, R.color.black));
    }

    /**
     * Styles a PriceTextView for a team by turning on either stripes or the unique theme. It only
     * ever sets these flags to true and never clears them. A view styled for one team and then
     * reused for another keeps the earlier flags unless something else resets them. A name with no
     * case leaves the view unchanged, and a null name throws NullPointerException.
     */
    public static void setThemeProperties(PriceTextView priceTextView, Context ctx, String team) {
        switch (team) {
            case "ATALANTA":
                // Every striped team also gets an explicit text color. It is white for most teams
                // and black for LECCE, PARMA, BENEVENTO and EMPOLI.
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "MILAN":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "JUVENTUS":
                // Unique-theme teams set only the theme flag, with no text color.
                priceTextView.setUseUniqueTheme(true);
                break;
            case "NAPOLI":
                priceTextView.setUseUniqueTheme(true);
                break;
            case "VERONA":
                priceTextView.setUseUniqueTheme(true);
                break;
            case "ROMA":
                priceTextView.setUseUniqueTheme(true);
            case "SALERNITANA":
                priceTextView.setUseUniqueTheme(true);
                break;
            case "INTER":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "FIORENTINA":
                priceTextView.setUseUniqueTheme(true);
                break;
            case "TORINO":
                priceTextView.setUseUniqueTheme(true);
                break;
            case "LAZIO":
                priceTextView.setUseUniqueTheme(true);
                break;
            case "SASSUOLO":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "CHIEVO":
                priceTextView.setUseUniqueTheme(true);
                break;
            case "UDINESE":
                priceTextView.setUseUniqueTheme(true);
                break;
            case "CAGLIARI":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "GENOA":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "LECCE":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.BLACK);
                break;
            case "PESCARA":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "CARPI":
                priceTextView.setUseUniqueTheme(true);
                break;
            case "BOLOGNA":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "PARMA":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.BLACK);
                break;
            case "VENEZIA":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "CROTONE":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "CESENA":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "PALERMO":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            // BRESCIA is the only unique-theme team that also forces a text color, in this case
            // white.
            case "BRESCIA":
                priceTextView.setUseUniqueTheme(true);
                priceTextView.setTextColor(Color.WHITE);
                break;
            case "FROSINONE":
                priceTextView.setUseUniqueTheme(true);
                break;
            case "BENEVENTO":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.BLACK);
                break;
            case "EMPOLI":
                priceTextView.setUseStripes(true);
                priceTextView.setTextColor(Color.BLACK);
                break;
            case "SPAL":
                priceTextView.setUseUniqueTheme(true);
                break;
            case "SAMPDORIA":
                priceTextView.setUseUniqueTheme(true);
                break;
        }
    }

    /**
     * Resolves a color resource id to its packed ARGB int through the context's resources, using
     * the overload that takes no theme. An id that is not a color resource makes Resources throw
     * NotFoundException.
     */
    private static int getColor(Context ctx, int id) {
        //noinspection deprecation
        return ctx.getResources().getColor(id);
    }
}
