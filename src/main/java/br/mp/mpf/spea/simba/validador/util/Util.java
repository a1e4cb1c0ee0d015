/*
 * Static helpers that turn date strings into java.sql.Date, split tab-separated lines and join
 * arrays with ", ".
 */
package br.mp.mpf.spea.simba.validador.util;

import br.mp.mpf.pgr.util.StringUtil;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Util {
    
    /**
     * Expects day, month and year with no separators, e.g. "05032020" is 5 March 2020. Empty input
     * gives null, and unparseable text throws ParseException.
     */
    public static Date getDate(String data) throws ParseException {
        if (StringUtil.isEmpty(data)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        java.util.Date date;
        date = sdf.parse(data);
        return new Date(date.getTime());
    }
    
    public static Date getDateAtendimento(String data) throws ParseException {
        if (StringUtil.isEmpty(data)) {
            return null;
        }
        SimpleDateFormat sdfAtendimento = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date;
        date = sdfAtendimento.parse(data);
        return new Date(date.getTime());
    }
    
    public static String[] tabSeparatedStringToArray(String text) {
        // The lookahead split keeps each tab at the start of the next piece, and trim removes it.
        // Empty fields therefore survive, including trailing ones: "a\t\tb\t" gives ["a", "", "b",
        // ""].
        String[] dados = text.split("(?=\t)");
        for (int j = 0; j < dados.length; j++) {
                dados[j] = dados[j].trim();
        }
        return dados;
    }
    
    /**
     * Null gives null and an empty array gives ""; ["a", "b"] gives "a, b".
     */
    public static String toCsv(String[] array) {
        if (array == null) {
            return null;
        }
        
        if (array.length == 0) {
            return "";
        }
        
        StringBuilder csv = new StringBuilder();
        csv.append(array[0]);
        for (int i = 1; i < array.length; i++) {
            csv.append(", ");
            csv.append(array[i]);
        }
        
        return csv.toString();
    }

}
