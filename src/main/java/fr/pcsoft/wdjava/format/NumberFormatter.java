package fr.pcsoft.wdjava.format;

import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.DecimalValue;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.NumberSymbols;
import fr.pcsoft.wdjava.core.utils.TextUtils2;

import java.math.BigDecimal;

/**
 * Fonctions de calcul et de formatage des nombres (entiers et réels).
 */
public class NumberFormatter
{

    // messages d'erreur chiffrés
    private static final String[] messages = new String[]{
            "ERR_VALEUR_NON_DECIMALE",
            "ERR_NB_DECIMALES_NEGATIF",
            "ERR_FACTORIELLE_NEGATIVE",
            "ERR_FORMAT_NOMBRE_TROP_LONG"};

    /**
     * Arrondit une valeur décimale {@link DecimalValue}.</br>
     * Une erreur est signalée si le nombre de décimales est négatif ou si la
     * valeur n'est pas décimale.
     * 
     * @param p_v
     *            la valeur à arrondir
     * @param p_nbDecimal
     *            le nombre de décimales voulues
     * @param p_typeRound
     *            mode d'arrondi de {@link BigDecimal#setScale(int, int)}
     * @return une nouvelle valeur arrondie, du même type que la valeur
     *         donnée, ou null si la valeur n'est pas décimale
     * @see #roundTo(double, int)
     */
    public static final WDObjet roundDecimal(WDObjet p_v, int p_nbDecimal, int p_typeRound)
    {
        if (p_nbDecimal < 0)
        {
            WDErreurManager.raiseError(Messages.getBundleText(messages[1]));
        }

        DecimalValue nb = p_v.checkType(DecimalValue.class);
        if (nb != null)
        {
            BigDecimal bd = nb.getBigDecimal().setScale(p_nbDecimal, p_typeRound);
            WDObjet res = Allocator.create(nb.getClass());
            res.setValeur(bd);
            return res;
        }
        WDErreurManager.raiseError(Messages.getBundleText(messages[0], WDAppelContexte.getContexte().getNomFonction()));
        return null;
    }

    /**
     * Applique un modèle de formatage à la valeur entière donnée.
     * 
     * @param valeur
     *            la valeur à formater
     * @param format
     *            le modèle de formatage à appliquer
     * @return une chaine formatée
     * @see #formatDouble(double, String)
     */
    public static final WDChaine formatIntAsChaine(int valeur, String format) throws NumberFormatException
    {
        if (format == null || format.equals(""))
        {
            return new WDChaine(valeur);
        }
        return new WDChaine(formatDouble((double) valeur, format));
    }

    /**
     * Arrondit la valeur avec un nombre de décimales égal à la valeur absolue
     * de l'exposant.
     * 
     * @param valeur
     *            la valeur à arrondir
     * @param exposant
     *            le nombre de décimales (le signe est ignoré)
     * @return la valeur arrondie
     */
    public static final double roundTo(double valeur, int exposant)
    {
        double x = Math.pow(10, Math.abs(exposant < 0 ? exposant : exposant));
        return Math.round(valeur * x) / x;
    }

    /**
     * @param valeur
     * @return
     *         <ul>
     *         <li>false: si la valeur est NaN</li>
     *         <li>false: si la valeur est infinie</li>
     *         <li>true: sinon</li>
     *         </ul>
     */
    public static final boolean isFinite(double valeur)
    {
        return Math.abs(valeur) <= Double.MAX_VALUE;
    }

    /**
     * Retourne le nombre entier immédiatement inférieur ou égal à la valeur
     * passée en paramètre.
     * 
     * @param e
     *            le nombre décimal à traiter
     * @return le nombre entier immédiatement inférieur ou égal à la valeur
     * @see #ceil(float)
     */
    public static final int floor(float e)
    {
        int valeur = (int) e;
        return (e < (float) valeur ? valeur - 1 : valeur);
    }

    /**
     * Retourne le nombre entier immédiatement inférieur ou égal à la valeur
     * passée en paramètre.
     * 
     * @param e
     *            le nombre décimal à traiter
     * @return le nombre entier immédiatement inférieur ou égal à la valeur
     * @see #ceil(double)
     */
    public static final int floor(double e)
    {
        int valeur = (int) e;
        return (e < (double) valeur ? valeur - 1 : valeur);
    }

    /**
     * Retourne le nombre entier immédiatement supérieur ou égal à la valeur
     * passée en paramètre.
     * 
     * @param e
     *            le nombre décimal à traiter
     * @return le nombre entier immédiatement supérieur ou égal à la valeur
     * @see #floor(float)
     */
    public static final int ceil(float e)
    {
        int valeur = (int) e;
        return (e > (float) valeur ? valeur + 1 : valeur);
    }

    /**
     * Retourne le nombre entier immédiatement supérieur ou égal à la valeur
     * passée en paramètre.
     * 
     * @param e
     *            le nombre décimal à traiter
     * @return le nombre entier immédiatement supérieur ou égal à la valeur
     * @see #floor(double)
     */
    public static final int ceil(double e)
    {
        int valeur = (int) e;
        return (e > (double) valeur ? valeur + 1 : valeur);
    }

    public static WDObjet max(WDObjet[] p_valeurs)
    {
        if (p_valeurs == null || p_valeurs.length == 0)
        {
            return new WDChaine("");
        }

        WDObjet res = p_valeurs[0];

        for (WDObjet valeur : p_valeurs)
        {
            valeur = valeur.getValeur();

            if (valeur != null)
            {
                if (valeur.isChaine() ? TextUtils2.compare(valeur.getString(), res.getString(), 8) > 0 : valeur
                        .opSup(res))
                {
                    res = valeur;
                }
            }
        }
        return res;
    }

    public static final WDObjet min(WDObjet[] p_valeurs)
    {
        if (p_valeurs == null || p_valeurs.length == 0)
        {
            return new WDChaine("");
        }


        WDObjet res = p_valeurs[0];

        for (WDObjet valeur : p_valeurs)
        {
            valeur = valeur.getValeur();

            if (valeur != null)
            {
                if (valeur.isChaine() ? TextUtils2.compare(valeur.getString(), res.getString(), 8) < 0 : valeur
                        .opInf(res))
                {
                    res = valeur;
                }
            }
        }
        return res;
    }

    /**
     * Formate un nombre réel selon le format donné. Si le format est null ou
     * vide, le nombre est converti directement en chaine.
     * 
     * @param valeur
     *            la valeur à formater
     * @param format
     *            le format à appliquer
     * @return une chaine formatée
     * @see #formatDouble(double, String)
     */
    public static final WDChaine formatDoubleAsChaine(double valeur, String format) throws NumberFormatException
    {
        if (format == null || format.equals(""))
        {
            return new WDChaine(valeur);
        }
        return new WDChaine(formatDouble(valeur, format));
    }

    /**
     * Formate un nombre réel selon le format donné.</br>
     * Préfixes : '+' signe obligatoire, '-' justifié à gauche, '0' remplissage
     * par zéros.</br>
     * Suffixe 's' ou 'S' : les chiffres de la partie entière sont groupés par
     * trois.</br>
     * Conversion : 'd'/'D' entier, 'e'/'E' scientifique, 'f'/'F' réel (par
     * défaut), 'o'/'O' octal, 'x'/'X' hexadécimal.
     * 
     * @param valeur
     *            la valeur à formater
     * @param format
     *            le format à appliquer
     * @return une chaine formatée
     * @throws NumberFormatException
     *             si la largeur ou le nombre de décimales dépasse 100
     * @see #formatDoubleAsChaine(double, String)
     */
    @SuppressWarnings("fallthrough")
    public static final String formatDouble(double valeur, String format) throws NumberFormatException
    {
        String spec;
        boolean alignmentLeft, requireSign, zeroFill, flagFound = false;
        spec = format;

        requireSign = alignmentLeft = zeroFill = false;

        do
        {
            switch (spec.charAt(0))
            {
                // signe obligatoire
                case '+':

                    spec = spec.substring(1, spec.length());
                    requireSign = true;
                    flagFound = true;
                    break;
                // justifié à gauche
                case '-':
                    spec = spec.substring(1, spec.length());
                    alignmentLeft = true;
                    flagFound = true;
                    break;
                case '0':
                    spec = spec.substring(1, spec.length());
                    // remplissage par zéros
                    zeroFill = true;
                default:
                    flagFound = false;
                    break;
            }

        } while (flagFound);

        // detecte le suffixe s
        boolean groupDigits = false;
        if (spec.charAt(spec.length() - 1) == 's' || spec.charAt(spec.length() - 1) == 'S')
        {
            groupDigits = true;
            spec = spec.substring(0, spec.length() - 1);
        }

        char conversion;
        conversion = spec.length() > 0 ? spec.charAt(spec.length() - 1) : '\0';
        switch (conversion)
        {
            case 'd':
            case 'e':
            case 'f':
            case 'o':
            case 'x':
            case 'D':
            case 'E':
            case 'F':
            case 'O':
            case 'X':
                spec = spec.substring(0, spec.length() - 1);
                break;
            default:
                conversion = 'f';
        }

        int minChars = Conversions.parseInt(spec);

        if (minChars > 100)
        {
            throw new NumberFormatException(Messages.getBundleText(messages[3]));
        }
        char decimalSeparator;
        int nbDecimales = 6;
        if (spec.indexOf(".") != -1)
        {
            String decAsString = spec.substring(spec.indexOf(".") + 1, spec.length());
            nbDecimales = decAsString.length() != 0 ? Conversions.parseInt(decAsString) : 6;
            decimalSeparator = '.';
        }
        else if (spec.indexOf(",") != -1)
        {
            String decAsString = spec.substring(spec.indexOf(",") + 1, spec.length());

            nbDecimales = decAsString.length() == 0 ? 6 : Conversions.parseInt(decAsString);
            // décimale : virgule
            decimalSeparator = ',';
        }
        else
        {
            nbDecimales = 6;
            // décimale : point
            decimalSeparator = '.';
        }

        if (nbDecimales > 100)
        {
            throw new NumberFormatException(Messages.getBundleText(messages[3]));
        }

        if (conversion == 'f' || conversion == 'F')
        {
            return formatFixed(alignmentLeft, requireSign, zeroFill, minChars, nbDecimales, groupDigits, valeur,
                    decimalSeparator);
        }
        else if (conversion == 'e')
        {
            return formatScientific(alignmentLeft, requireSign, zeroFill, minChars, nbDecimales, groupDigits, valeur,
                    decimalSeparator);
        }
        else if (conversion == 'E')
        {
            return formatScientific(alignmentLeft, requireSign, zeroFill, minChars, nbDecimales, groupDigits, valeur,
                    decimalSeparator).toUpperCase();
        }
        else if (conversion == 'o' || conversion == 'O')
        {
            return formatOctal(alignmentLeft, requireSign, zeroFill, minChars, nbDecimales, groupDigits, valeur);
        }
        else if (conversion == 'd' || conversion == 'D')
        {
            return formatDecimal(alignmentLeft, requireSign, zeroFill, minChars, nbDecimales, groupDigits,
                    StrictMath.round(valeur));
        }
        else if (conversion == 'x')
        {
            return formatHex(alignmentLeft, requireSign, zeroFill, minChars, nbDecimales, groupDigits, valeur);
        }
        else if (conversion == 'X')
        {
            return formatHex(alignmentLeft, requireSign, zeroFill, minChars, nbDecimales, groupDigits, valeur)
                    .toUpperCase();
        }
        return "";

    }

    private static final String formatDecimal(boolean alignmentLeft, boolean requireSign, boolean zeroFill,
            int minChars, int maxDecimals, boolean groupDigits, double valeur)
    {
        return formatRadix(alignmentLeft, requireSign, zeroFill, minChars, maxDecimals, groupDigits, valeur, 10);
    }

    private static final String formatHex(boolean alignmentLeft, boolean requireSign, boolean zeroFill, int minChars,
            int maxDecimals, boolean groupDigits, double valeur)
    {
        return formatRadix(alignmentLeft, requireSign, zeroFill, minChars, maxDecimals, groupDigits, valeur, 16);
    }

    private static final String formatOctal(boolean alignmentLeft, boolean requireSign, boolean zeroFill,
            int minChars, int maxDecimals, boolean groupDigits, double valeur)
    {
        return formatRadix(alignmentLeft, requireSign, zeroFill, minChars, maxDecimals, groupDigits, valeur, 8);
    }

    /**
     * Formate un nombre en notation scientifique.
     * 
     * @param alignmentLeft
     *            justification à gauche
     * @param requireSign
     *            signe obligatoire
     * @param zeroFill
     *            remplissage par zéros
     * @param minChars
     *            largeur minimale du résultat
     * @param maxDecimals
     *            nombre de décimales
     * @param groupDigits
     *            suffixe 's' présent
     * @param valeur
     *            valeur à traiter
     * @param separateurDecimal
     *            séparateur décimal
     * @return la chaine formatée
     */
    private static final String formatScientific(boolean alignmentLeft, boolean requireSign, boolean zeroFill,
            int minChars, int maxDecimals, boolean groupDigits, double valeur, char separateurDecimal)
    {
        int exposant = (int) StrictMath.floor(StrictMath.log10(StrictMath.abs(valeur)));
        // log(0) donne -infini
        if (exposant == Integer.MIN_VALUE)
        {
            exposant = 0;
        }
        double divisor = StrictMath.pow(10, exposant);

        // place réservée à l'exposant
        int sizeVal = exposant < 10 ? minChars - 3 : minChars - 2;

        int dizaine = ("" + StrictMath.abs(exposant)).length();
        String result = formatFixed(alignmentLeft, requireSign, zeroFill, sizeVal - dizaine, maxDecimals, groupDigits,
                valeur / divisor, separateurDecimal);

        while (result.charAt(result.length() - 1) == ' ')
        {
            result = result.substring(0, result.length() - 1);
        }
        result += "e";

        result += exposant >= 0 ? "+" : "-";

        result += exposant < 10 ? "0" : "";

        result += Math.abs(exposant);
        while (result.length() < minChars)
        {
            if (alignmentLeft)
            {
                result += " ";
            }
            else
            {
                result = " " + result;
            }
        }
        return result;
    }

    private static final String formatFixed(boolean alignmentLeft, boolean requireSign, boolean zeroFill,
            int minChars, int maxDecimals, boolean groupDigits, double valeur, char separateurDecimal)
    {
        double v = StrictMath.abs(valeur);
        double dect = v - StrictMath.floor(v);
        dect = StrictMath.round(dect * StrictMath.pow(10, maxDecimals));
        dect /= StrictMath.pow(10, maxDecimals);

        // l'arrondi de la partie décimale reporte une unité sur la partie entière
        if (dect >= 1)
        {
            valeur += valeur < 0 ? -1 : 1;
        }

        String decs = BigDecimal.valueOf(dect).toPlainString();
        decs = decs.substring(2, decs.length());

        int nbInt = minChars - (maxDecimals + 1);

        String formated = formatDecimal(alignmentLeft, requireSign, zeroFill, nbInt, maxDecimals, groupDigits, valeur);

        // supprime les espaces de droite
        if (alignmentLeft)
        {
            while (formated.charAt(formated.length() - 1) == ' ')
            {
                formated = formated.substring(0, formated.length() - 1);
            }
        }
        while (formated.charAt(0) == ' ')
        {
            formated = formated.substring(1);
        }

        if (maxDecimals > 0)
        {
            formated += separateurDecimal;
            while (decs.length() < maxDecimals)
            {
                decs += "0";
            }
            formated += decs.substring(0, maxDecimals);
        }
        // formate l'alignement suivant le format
        while (formated.length() < minChars)
        {
            if (alignmentLeft)
            {
                formated += zeroFill ? "0" : " ";
            }
            else
            {
                formated = (zeroFill ? "0" : " ") + formated;
            }
        }
        return formated;
    }

    private static final String formatRadix(boolean alignmentLeft, boolean requireSign, boolean zeroFill,
            int minChars, int maxDecimals, boolean groupDigits, double valeur, int radix)
    {
        String result = "";
        int i = 0;

        switch (radix)
        {
            case 16:
                result = Long.toHexString((long) valeur);
                break;
            case 10:
                result = Long.toString((long) Math.abs(valeur), radix);
                break;
            case 8:
                result = Long.toOctalString((long) valeur);
                break;
            default:
                break;
        }

        i = result.length();
        if (radix == 10)
        {
            // place pour le signe
            if (requireSign || valeur < 0)
            {
                i++;
            }
            // groupement des chiffres par trois
            if (groupDigits)
            {
                char separateur = NumberSymbols.groupSeparator;
                String format = "";
                double nbCarac = result.length() / 3d;
                nbCarac = StrictMath.ceil(nbCarac);
                for (int u = 0; u < nbCarac; u++)
                {
                    format = result.substring(Math.max(result.length() - ((u + 1) * 3), 0), result.length() - (u * 3))
                            + separateur + format;
                    i++;
                }
                result = format.substring(0, format.length());
                // supprime le séparateur final
                while (result.charAt(result.length() - 1) == separateur)
                {
                    result = result.substring(0, result.length() - 1);
                }
                i--;
            }
        }
        if (i < minChars)
        {
            if (alignmentLeft)
            {
                while (i < minChars)
                {
                    result += " ";
                    i++;
                }
            }
            else
            {
                if (zeroFill)
                {
                    while (i < minChars)
                    {
                        if (groupDigits && (result.length() + 1) % 4 == 0)
                        {
                            result = " " + result;
                        }
                        else
                        {
                            result = "0" + result;
                        }

                        i++;
                    }
                }
                else
                {
                    while (i < minChars)
                    {
                        result = " " + result;
                        i++;
                    }
                }
            }
        }

        if ((requireSign || valeur < 0) && radix == 10)
        {
            int nbSpace = 0;
            while (result.charAt(nbSpace) == ' ' && nbSpace < i)
            {
                nbSpace++;
            }
            // insère le signe après les espaces de tête
            String signe = valeur < 0 ? "-" : "+";
            result = result.substring(0, nbSpace) + signe + result.substring(nbSpace, result.length());
        }
        else if (radix != 10 && valeur < 0 && minChars > 0)
        {
            // ne conserve que les derniers caractères de la représentation en complément à deux
            result = result.substring((result.length()) - (minChars), result.length());
        }

        return result;
    }

    /**
     * Calcule la factorielle de n. Une erreur est signalée si n est négatif.
     * 
     * @param n
     *            la valeur pour laquelle est recherchée la factorielle
     * @return le résultat de la factorielle, 0 si n est négatif
     */
    public static final long factorial(int n)
    {
        if (n < 0)
        {
            WDErreurManager.raiseError(Messages.getBundleText(messages[2]));
            return 0;
        }
        if (n <= 1)
        {
            return 1;
        }
        long lResult = 1;
        for (int i = 2; i <= n; i++)
        {
            lResult *= i;
        }
        return lResult;
    }

    /**
     * Arrondit la valeur au multiple du pas le plus proche.
     */
    public static double roundToStep(double valeur, double pas)
    {
        return pas * Math.round(valeur / pas);
    }

    // prépare une chaine chiffrée pour le déchiffrement
    private static char[] prepareChars(String chaine)
    {
        char[] res = chaine.toCharArray();
        if (res.length == 1)
            res[0] = (char) (res[0] ^ 18);
        return res;
    }

    // déchiffre une chaine par XOR avec une clé cyclique
    private static String decodeString(char[] tab)
    {
        for (int i = 0, nb = tab.length; nb > i; i++)
        {
            tab[i] = (char) (tab[i] ^ (i % 5 == 0 ? 28 : i % 5 == 1 ? 12 : i % 5 == 2 ? 111 : i % 5 == 3 ? 108 : 18));
        }
        return new String(tab).intern();
    }
}
