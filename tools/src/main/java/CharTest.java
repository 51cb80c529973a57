/*
 * Opens a window that lists characters with their hexadecimal codes and names, and shows the code
 * of each key typed into a text field. The constructor builds the frame and fills the list from
 * the descriptions table, where the array index is the character code, and then from extra codes
 * above 255. It registers the same instance as listener for keys, the OK button and the font menu.
 * Typed keys reach keyTyped, which writes the code into the field; picking a font redraws the list
 * and field in it; the OK button ends the program.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * One instance listens for all three event kinds. The handlers update the components held in its
 * fields, and field initializers run before the constructor body, so every component exists before
 * any listener is registered.
 */
class CharTest implements ActionListener, ItemListener, KeyListener {
    /**
     * Top-level window. Its default border layout places components by the "North", "Center",
     * "West" and "South" names the constructor passes.
     */
    Frame frame = new Frame("Character Test");
    /**
     * Holds one row per character, built by addToList, in the order added: table codes first, then
     * the extra codes. No listener is attached, so selecting a row has no effect.
     */
    List  list = new List();
    /**
     * Shows the code of the last typed key. keyTyped replaces its whole text each time and
     * consumes the event, so typed characters never pile up in it.
     */
    TextField text = new TextField();
    /**
     * Filled with the default toolkit's font names; a change of selection calls itemStateChanged.
     */
    Choice fontChooser = new Choice();

    /**
     * Returns as soon as the window is built; the AWT event thread then keeps the program running
     * until actionPerformed calls System.exit.
     */
    public static void main (String args[]) {
        new CharTest();
    }

    // indexed by character code, 0 through 255
    static String descriptions[] = {
        " NULL                                            ",
        " START OF HEADING                                ",
        " START OF TEXT                                   ",
        " END OF TEXT                                     ",
        " END OF TRANSMISSION                             ",
        " ENQUIRY                                         ",
        " ACKNOWLEDGE                                     ",
        " BELL                                            ",
        " BACKSPACE                                       ",
        " HORIZONTAL TABULATION                           ",
        " LINE FEED                                       ",
        " VERTICAL TABULATION                             ",
        " FORM FEED                                       ",
        " CARRIAGE RETURN                                 ",
        " SHIFT OUT                                       ",
        " SHIFT IN                                        ",
        " DATA LINK ESCAPE                                ",
        " DEVICE CONTROL ONE                              ",
        " DEVICE CONTROL TWO                              ",
        " DEVICE CONTROL THREE                            ",
        " DEVICE CONTROL FOUR                             ",
        " NEGATIVE ACKNOWLEDGE                            ",
        " SYNCHRONOUS IDLE                                ",
        " END OF TRANSMISSION BLOCK                       ",
        " CANCEL                                          ",
        " END OF MEDIUM                                   ",
        " SUBSTITUTE                                      ",
        " ESCAPE                                          ",
        " FILE SEPARATOR                                  ",
        " GROUP SEPARATOR                                 ",
        " RECORD SEPARATOR                                ",
        " UNIT SEPARATOR                                  ",
        " SPACE                                           ",
        " EXCLAMATION MARK                                ",
        " QUOTATION MARK                                  ",
        " NUMBER SIGN                                     ",
        " DOLLAR SIGN                                     ",
        " PERCENT SIGN                                    ",
        " AMPERSAND                                       ",
        " APOSTROPHE                                      ",
        " LEFT PARENTHESIS                                ",
        " RIGHT PARENTHESIS                               ",
        " ASTERISK                                        ",
        " PLUS SIGN                                       ",
        " COMMA                                           ",
        " HYPHEN-MINUS                                    ",
        " FULL STOP                                       ",
        " SOLIDUS                                         ",
        " DIGIT ZERO                                      ",
        " DIGIT ONE                                       ",
        " DIGIT TWO                                       ",
        " DIGIT THREE                                     ",
        " DIGIT FOUR                                      ",
        " DIGIT FIVE                                      ",
        " DIGIT SIX                                       ",
        " DIGIT SEVEN                                     ",
        " DIGIT EIGHT                                     ",
        " DIGIT NINE                                      ",
        " COLON                                           ",
        " SEMICOLON                                       ",
        " LESS-THAN SIGN                                  ",
        " EQUALS SIGN                                     ",
        " GREATER-THAN SIGN                               ",
        " QUESTION MARK                                   ",
        " COMMERCIAL AT                                   ",
        " LATIN CAPITAL LETTER A                          ",
        " LATIN CAPITAL LETTER B                          ",
        " LATIN CAPITAL LETTER C                          ",
        " LATIN CAPITAL LETTER D                          ",
        " LATIN CAPITAL LETTER E                          ",
        " LATIN CAPITAL LETTER F                          ",
        " LATIN CAPITAL LETTER G                          ",
        " LATIN CAPITAL LETTER H                          ",
        " LATIN CAPITAL LETTER I                          ",
        " LATIN CAPITAL LETTER J                          ",
        " LATIN CAPITAL LETTER K                          ",
        " LATIN CAPITAL LETTER L                          ",
        " LATIN CAPITAL LETTER M                          ",
        " LATIN CAPITAL LETTER N                          ",
        " LATIN CAPITAL LETTER O                          ",
        " LATIN CAPITAL LETTER P                          ",
        " LATIN CAPITAL LETTER Q                          ",
        " LATIN CAPITAL LETTER R                          ",
        " LATIN CAPITAL LETTER S                          ",
        " LATIN CAPITAL LETTER T                          ",
        " LATIN CAPITAL LETTER U                          ",
        " LATIN CAPITAL LETTER V                          ",
        " LATIN CAPITAL LETTER W                          ",
        " LATIN CAPITAL LETTER X                          ",
        " LATIN CAPITAL LETTER Y                          ",
        " LATIN CAPITAL LETTER Z                          ",
        " LEFT SQUARE BRACKET                             ",
        " REVERSE SOLIDUS                                 ",
        " RIGHT SQUARE BRACKET                            ",
        " CIRCUMFLEX ACCENT                               ",
        " LOW LINE                                        ",
        " GRAVE ACCENT                                    ",
        " LATIN SMALL LETTER A                            ",
        " LATIN SMALL LETTER B                            ",
        " LATIN SMALL LETTER C                            ",
        " LATIN SMALL LETTER D                            ",
        " LATIN SMALL LETTER E                            ",
        " LATIN SMALL LETTER F                            ",
        " LATIN SMALL LETTER G                            ",
        " LATIN SMALL LETTER H                            ",
        " LATIN SMALL LETTER I                            ",
        " LATIN SMALL LETTER J                            ",
        " LATIN SMALL LETTER K                            ",
        " LATIN SMALL LETTER L                            ",
        " LATIN SMALL LETTER M                            ",
        " LATIN SMALL LETTER N                            ",
        " LATIN SMALL LETTER O                            ",
        " LATIN SMALL LETTER P                            ",
        " LATIN SMALL LETTER Q                            ",
        " LATIN SMALL LETTER R                            ",
        " LATIN SMALL LETTER S                            ",
        " LATIN SMALL LETTER T                            ",
        " LATIN SMALL LETTER U                            ",
        " LATIN SMALL LETTER V                            ",
        " LATIN SMALL LETTER W                            ",
        " LATIN SMALL LETTER X                            ",
        " LATIN SMALL LETTER Y                            ",
        " LATIN SMALL LETTER Z                            ",
        " LEFT CURLY BRACKET                              ",
        " VERTICAL LINE                                   ",
        " RIGHT CURLY BRACKET                             ",
        " TILDE                                           ",
        " DELETE                                          ",

        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",
        " ?\t\t\t\t\t                            ",

        " NO-BREAK SPACE                                  ",
        " INVERTED EXCLAMATION MARK                       ",
        " CENT SIGN                                       ",
        " POUND SIGN                                      ",
        " CURRENCY SIGN                                   ",
        " YEN SIGN                                        ",
        " BROKEN BAR                                      ",
        " SECTION SIGN                                    ",
        " DIAERESIS                                       ",
        " COPYRIGHT SIGN                                  ",
        " FEMININE ORDINAL INDICATOR                      ",
        " LEFT-POINTING DOUBLE ANGLE QUOTATION MARK       ",
        " NOT SIGN                                        ",
        " SOFT HYPHEN                                     ",
        " REGISTERED SIGN                                 ",
        " MACRON                                          ",
        " DEGREE SIGN                                     ",
        " PLUS-MINUS SIGN                                 ",

        " SUPERSCRIPT TWO                                 ",
        " SUPERSCRIPT THREE                               ",
        " ACUTE ACCENT                                    ",
        " MICRO SIGN                                      ",
        " PILCROW SIGN                                    ",
        " MIDDLE DOT                                      ",
        " CEDILLA                                         ",
        " SUPERSCRIPT ONE                                 ",
        " MASCULINE ORDINAL INDICATOR                     ",
        " RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK      ",
        " VULGAR FRACTION ONE QUARTER                     ",
        " VULGAR FRACTION ONE HALF                        ",
        " VULGAR FRACTION THREE QUARTERS                  ",
        " INVERTED QUESTION MARK                          ",
        " LATIN CAPITAL LETTER A WITH GRAVE               ",
        " LATIN CAPITAL LETTER A WITH ACUTE               ",
        " LATIN CAPITAL LETTER A WITH CIRCUMFLEX          ",
        " LATIN CAPITAL LETTER A WITH TILDE               ",
        " LATIN CAPITAL LETTER A WITH DIAERESIS           ",
        " LATIN CAPITAL LETTER A WITH RING ABOVE          ",
        " LATIN CAPITAL LETTER AE                         ",
        " LATIN CAPITAL LETTER C WITH CEDILLA             ",
        " LATIN CAPITAL LETTER E WITH GRAVE               ",
        " LATIN CAPITAL LETTER E WITH ACUTE               ",
        " LATIN CAPITAL LETTER E WITH CIRCUMFLEX          ",
        " LATIN CAPITAL LETTER E WITH DIAERESIS           ",
        " LATIN CAPITAL LETTER I WITH GRAVE               ",
        " LATIN CAPITAL LETTER I WITH ACUTE               ",
        " LATIN CAPITAL LETTER I WITH CIRCUMFLEX          ",
        " LATIN CAPITAL LETTER I WITH DIAERESIS           ",
        " LATIN CAPITAL LETTER ETH                        ",
        " LATIN CAPITAL LETTER N WITH TILDE               ",
        " LATIN CAPITAL LETTER O WITH GRAVE               ",
        " LATIN CAPITAL LETTER O WITH ACUTE               ",
        " LATIN CAPITAL LETTER O WITH CIRCUMFLEX          ",
        " LATIN CAPITAL LETTER O WITH TILDE               ",
        " LATIN CAPITAL LETTER O WITH DIAERESIS           ",
        " MULTIPLICATION SIGN                             ",
        " LATIN CAPITAL LETTER O WITH STROKE              ",
        " LATIN CAPITAL LETTER U WITH GRAVE               ",
        " LATIN CAPITAL LETTER U WITH ACUTE               ",
        " LATIN CAPITAL LETTER U WITH CIRCUMFLEX          ",
        " LATIN CAPITAL LETTER U WITH DIAERESIS           ",
        " LATIN CAPITAL LETTER Y WITH ACUTE               ",
        " LATIN CAPITAL LETTER THORN                      ",
        " LATIN SMALL LETTER SHARP S                      ",
        " LATIN SMALL LETTER A WITH GRAVE                 ",
        " LATIN SMALL LETTER A WITH ACUTE                 ",
        " LATIN SMALL LETTER A WITH CIRCUMFLEX            ",
        " LATIN SMALL LETTER A WITH TILDE                 ",
        " LATIN SMALL LETTER A WITH DIAERESIS             ",
        " LATIN SMALL LETTER A WITH RING ABOVE            ",
        " LATIN SMALL LETTER AE                           ",
        " LATIN SMALL LETTER C WITH CEDILLA               ",
        " LATIN SMALL LETTER E WITH GRAVE                 ",
        " LATIN SMALL LETTER E WITH ACUTE                 ",
        " LATIN SMALL LETTER E WITH CIRCUMFLEX            ",
        " LATIN SMALL LETTER E WITH DIAERESIS             ",
        " LATIN SMALL LETTER I WITH GRAVE                 ",
        " LATIN SMALL LETTER I WITH ACUTE                 ",
        " LATIN SMALL LETTER I WITH CIRCUMFLEX            ",
        " LATIN SMALL LETTER I WITH DIAERESIS             ",
        " LATIN SMALL LETTER ETH                          ",
        " LATIN SMALL LETTER N WITH TILDE                 ",
        " LATIN SMALL LETTER O WITH GRAVE                 ",
        " LATIN SMALL LETTER O WITH ACUTE                 ",
        " LATIN SMALL LETTER O WITH CIRCUMFLEX            ",
        " LATIN SMALL LETTER O WITH TILDE                 ",
        " LATIN SMALL LETTER O WITH DIAERESIS             ",
        " DIVISION SIGN                                   ",
        " LATIN SMALL LETTER O WITH STROKE                ",
        " LATIN SMALL LETTER U WITH GRAVE                 ",
        " LATIN SMALL LETTER U WITH ACUTE                 ",
        " LATIN SMALL LETTER U WITH CIRCUMFLEX            ",
        " LATIN SMALL LETTER U WITH DIAERESIS             ",
        " LATIN SMALL LETTER Y WITH ACUTE                 ",
        " LATIN SMALL LETTER THORN                        ",
        " LATIN SMALL LETTER Y WITH DIAERESIS             ",
    };

    /**
     * Builds the whole window. Every step before setVisible only assembles components.
     */
    CharTest() {
        // 500 by 240 pixels. The border layout gives the list its preferred width on the west and
        // gives the text field the remaining center area.
        frame.setSize(500,240);

        // The header names the three parts of each list row, which addToList writes in the same
        // order.
        frame.add(new Label("Char  unicode  description"), "North");
        // Key events from the field go to keyTyped, keyPressed and keyReleased on this instance.
        text.addKeyListener(this);
        frame.add(text, "Center");
        frame.add(list, "West");

        // The loop index is passed on as the character code, so each table entry must sit at the
        // position of its code. Inserting or removing one entry shifts the code shown for every
        // later row.
        for(int i=0;i<descriptions.length;i++) {
            addToList(i, descriptions[i]);
        }

        // characters beyond Latin-1:
        addToList(338," LATIN CAPITAL LIGATURE OE                       ");
        // Codes above 255 are written in decimal and shown in hex, so 338 appears as 152 and 339
        // as 153. These rows follow the table rows in the order written here.
        addToList(339," LATIN SMALL LIGATURE OE                         ");

        // 352 and 353 show as 160 and 161.
        addToList(352," LATIN CAPITAL LETTER S WITH CARON               ");
        addToList(353," LATIN SMALL LETTER S WITH CARON                 ");
        // 376 shows as 178.
        addToList(376," LATIN CAPITAL LETTER Y WITH DIAERESIS           ");

        // 381 and 382 show as 17D and 17E.
        addToList(381," LATIN CAPITAL LETTER Z WITH CARON               ");
        addToList(382," LATIN SMALL LETTER Z WITH CARON                 ");
        // 402 shows as 192.
        addToList(402," LATIN SMALL LETTER F WITH HOOK                  ");

        // 710 and 732 show as 2C6 and 2DC.
        addToList(710," MODIFIER LETTER CIRCUMFLEX ACCENT               ");
        addToList(732," SMALL TILDE                                     ");

        // From here the hex column is four digits wide, for example 8211 becomes 2013, so each
        // description starts further right than on rows with shorter codes.
        addToList(8211," EN DASH                                         ");
        addToList(8212," EM DASH                                         ");
        // 8216 to 8218 are consecutive and show as 2018 to 201A.
        addToList(8216," LEFT SINGLE QUOTATION MARK                      ");
        addToList(8217," RIGHT SINGLE QUOTATION MARK                     ");
        addToList(8218," SINGLE LOW-9 QUOTATION MARK                     ");
        // 8220 to 8222 show as 201C to 201E.
        addToList(8220," LEFT DOUBLE QUOTATION MARK                      ");
        addToList(8221," RIGHT DOUBLE QUOTATION MARK                     ");
        addToList(8222," DOUBLE LOW-9 QUOTATION MARK                     ");

        // 8224 to 8226 show as 2020 to 2022.
        addToList(8224," DAGGER                                          ");
        addToList(8225," DOUBLE DAGGER                                   ");
        addToList(8226," BULLET                                          ");
        // 8230 shows as 2026, and 8240 as 2030.
        addToList(8230," HORIZONTAL ELLIPSIS                             ");
        addToList(8240," PER MILLE SIGN                                  ");
        // 8249 and 8250 show as 2039 and 203A.
        addToList(8249," SINGLE LEFT-POINTING ANGLE QUOTATION MARK       ");
        addToList(8250," SINGLE RIGHT-POINTING ANGLE QUOTATION MARK      ");
        // 8364 shows as 20AC.
        addToList(8364," EURO SIGN                                       ");

        // 8482 shows as 2122.
        addToList(8482," TRADE MARK SIGN                                 ");

        // A panel's default flow layout lines up the OK button and the font menu in the order they
        // are added. The panel then fills the frame's south edge.
        Container buttons;
        buttons = new Panel();
        Button b = new Button("OK");
        // This button is the only component that reports actions to this instance, so
        // actionPerformed runs just for it.
        b.addActionListener(this);
        buttons.add(b);

        // pick a font
        String fn[] = Toolkit.getDefaultToolkit().getFontList();
        // Each name from the default toolkit becomes one menu item, in the toolkit's order. The
        // first name becomes the shown selection, but no font is applied until the user picks one,
        // because adding items fires no item event.
        for(int i=0;i<fn.length;i++) {
            fontChooser.add(fn[i]);
        }

        fontChooser.addItemListener(this);
        buttons.add(fontChooser);
        frame.add(buttons, "South");

        // Showing the frame last means layout is computed once, with every component already
        // present.
        frame.setVisible(true);
    }

    /**
     * Builds one row: the character itself, three spaces, the code in uppercase hex without
     * leading zeros, then the name, whose own leading space separates it from the code.
     * addToList(8364, " EURO SIGN ...") gives "€   20AC EURO SIGN" plus padding, while code 9
     * gives a tab character and "   9", so the columns do not line up. The int is cast to char, so
     * only codes up to FFFF map to themselves; every call here stays below that.
     */
    void addToList(int ucode, String name) {
        list.add(""+new Character((char) ucode).toString()+
                 "   " +Integer.toHexString(ucode).toUpperCase() +
                 name);
    }

    // OK button exits the program
    public void actionPerformed(ActionEvent ev)
        {
            // Ends the program with status 0. No window listener is registered, so this button is
            // the only way the window offers to close it.
            System.exit(0);
        }

    /**
     * Required by KeyListener. The code is read from the typed character instead, so presses need
     * no handling.
     */
    public void keyPressed(KeyEvent ev) {
    }

    /**
     * Shows the typed character's code in uppercase hex: typing "a" sets the field to " = 61", and
     * "A" gives " = 41". Consuming the event keeps the field from inserting the character, so only
     * this text remains.
     */
    public void keyTyped(KeyEvent ev) {
        char c = ev.getKeyChar();
        text.setText(" = " + Integer.toHexString(c).toUpperCase());
        ev.consume();
    }

    /**
     * Required by KeyListener and left empty, like keyPressed.
     */
    public void keyReleased(KeyEvent ev) {
    }

    /**
     * Applies the chosen name as a plain 12-point font to the list and the field only; the header
     * label, button and menu keep their fonts. A new Font is built on every change, and no earlier
     * choice is kept.
     */
    public void itemStateChanged(ItemEvent ev) {
        Font f = new Font(fontChooser.getSelectedItem(), Font.PLAIN, 12);
        list.setFont(f);
        text.setFont(f);
        // Repaints the whole frame so the rows and the field are drawn again in the new font.
        frame.repaint();
    }
}
