/*
 * Prints sample values formatted for one locale: numbers, currency, percent, time and date in each
 * DateFormat style, then the JVM vendor properties. main picks the locale from the command-line
 * arguments or the JVM default and passes it to each display method in turn. Each method builds
 * its own formatter from that locale, so the methods share no state and can run in any order.
 */
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

class TestLocale {

    public static void displayNumber(Locale locale)
    {
        Integer i1 = new Integer (123456);
        Double  d1 = new Double (345987.246);
        
        // One number formatter serves both values because Format.format takes any Number; the
        // grouping and decimal separators come from the locale.
        Format nformat = NumberFormat.getNumberInstance(locale);
        String s1 = nformat.format(i1);
        String s2 = nformat.format(d1);
        
        System.out.println("Numbers Format: " + s1);
        System.out.println("Numbers Format: " + s2);
    }


    public static void displayCurrency(Locale locale)
    {
        Double  d2 = new Double (9876543.21);
        
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
        String s3 = nf.format(d2);
       
        System.out.println("Currency Format: " + s3);
    }

    public static void displayPercent(Locale locale)
    {
        Double  d3 = new Double (0.75);
            
        // A percent formatter multiplies by 100, so 0.75 prints as 75%, with the sign placed as
        // the locale dictates.
        NumberFormat nf = NumberFormat.getPercentInstance(locale);
        String s4 = nf.format(d3);
            
        System.out.println("Percent Format: " + s4);
    }


    public static void displayDate(Locale locale)
    {
        // The instant is read once, so all five styles format the same moment.
        Date  date1 = new Date();

        // flags and flagNames are parallel arrays, and entry i of one labels entry i of the other.
        // DateFormat.DEFAULT equals MEDIUM, so those two lines always match.
        int[] flags = new int[] { DateFormat.DEFAULT,
                                  DateFormat.SHORT,
                                  DateFormat.MEDIUM,
                                  DateFormat.LONG,
                                  DateFormat.FULL 
                                };
        String[] flagNames = new String[] { "DEFAULT", 
                                            "SHORT", 
                                            "MEDIUM", 
                                            "LONG", 
                                            "FULL"
                                           };

            
        for (int i = 0; i < flags.length; i++) {
            DateFormat df = DateFormat.getDateInstance(flags[i], locale);
            String s8 = df.format(date1);
            System.out.println("Date Format (" + flagNames[i] + "): " + s8);
        }
    }
        
    
    public static void displayTime(Locale locale)
    {
        // The same single-instant and parallel-array rules apply here as in displayDate.
        Date  date1 = new Date();

        int[] flags = new int[] { DateFormat.DEFAULT,
                                  DateFormat.SHORT,
                                  DateFormat.MEDIUM,
                                  DateFormat.LONG,
                                  DateFormat.FULL 
                              };
        String[] flagNames = new String[] { "DEFAULT", 
                                        "SHORT", 
                                        "MEDIUM", 
                                        "LONG", 
                                        "FULL"
                                        };

    
        for (int i = 0; i < flags.length; i++) {
            DateFormat df = DateFormat.getTimeInstance(flags[i], locale);
            String s8 = df.format(date1);
            System.out.println("Time Format (" + flagNames[i] + "): " + s8);
        }
    }

        
    public static void displayVendor()
    {
        // System.getProperty returns null for an unset key, which prints as "null".
        System.out.println("Vendor: " + System.getProperty("java.vendor"));
        System.out.println("Vendor URL: " + System.getProperty("java.vendor.url"));
        System.out.println("Vendor Bug Reports: " + System.getProperty("java.vendor.url.bug"));
    }

    public static void main(String[] arg)
    {
	Locale locale = Locale.getDefault();

        // One argument sets the language with an empty country. Two or more set language and
        // country, and any arguments past the second are ignored. For example, "fr CA" gives
        // fr_CA.
        if (arg.length == 1) {
	        locale = new Locale(arg[0],"");
	} else if (arg.length > 1) {
	        locale = new Locale(arg[0],arg[1]);
	}
                   
        System.out.println("Locale: " + locale.toString());

        displayNumber(locale);
        displayCurrency(locale);
        displayPercent(locale);
        displayTime(locale);
        displayDate(locale);	
        displayVendor();
    }   

}
