/*
 * Prints command help in one of two forms, chosen by the "part" property. With "all", every
 * command from getCommands is listed, grouped by category in CATEGORIES order, with an "F" marker
 * on commands that have flags. With any other value, a command class is found by name through
 * reflection and instantiated, and its description, usage and flags are printed. Names that cannot
 * be loaded or created end in Util.unrecognisedCommand.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Util;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Prints help for all commands
 * 
 *
 */
public final class Help extends JBuildCommand
{
    private final static String DESCRIPTION
        = "Prints help for all commands";
    private final static String USAGE
        = "'jbld help' lists all commands.\n"
        + "'jbld help <command>' lists detailed help for named command.";

    private final static String COMMAND_LABEL
        = "\nCommand: ";
    private final static String USAGE_LABEL
        = "\nUsage:\n";
    private final static String FLAGS_LABEL
        = "\nFlags:";

    /**
     * Used to line up descriptions: a name shorter than 8 characters gets two tabs and a longer
     * one gets one tab. For example "doc" gets "\t\t" and "countlines" gets "\t".
     */
    private final static int DOS_TAB_SIZE
        = 8; // chars


    // ************************************************************************
    //
    // CONSTRUCTORS
    //
    // ************************************************************************


    public Help()
    {
        super
            ( DESCRIPTION
            , "Documentation:"
            , USAGE
            );
    }


   // ************************************************************************
   //
   // EXECUTION METHODS
   //
   // ************************************************************************


   public void execute
        ( Product []  parameterProducts
        , Parameters  parameterParameters
        )
        throws IOException
    {
        // With no "part" property, the full list is shown.
        String commandName = parameterParameters.getProperty("part","all");
        if (commandName.equals("all"))
        {
            // List all the jbld commands
            listAllCommands(parameterParameters);
        }
        else
        {
            // List a single command
            listSingleCommand(commandName);
        }
    }


   // ************************************************************************
   //
   // PRIVATE METHODS
   //
   // ************************************************************************


    public void listSingleCommand
        ( String parameterCommandName
        )
        throws IOException
    {
        // The lower-cased name with its first letter upper-cased becomes the class name. For
        // example "COUNTLINES" becomes "countlines", then "Countlines", and loads
        // com.galrara.tools.build.commands.Countlines.
        String command = parameterCommandName.toLowerCase();
        char [] c = command.toCharArray();
        c[0] = Character.toUpperCase(c[0]);
        String className = "com.galrara.tools.build.commands." + new String(c);

        try
        {
            // newInstance needs an accessible no-argument constructor and runs it, so any work a
            // command does in its constructor also happens when help is asked for it.
            JBuildCommand helpObject
                = (JBuildCommand)(Class.forName(className).newInstance());

            // Print command
            System.out.println(COMMAND_LABEL + command);

            // Print description
            System.out.println(helpObject.getDescription());

            // Print usage/documentation
            String usage = helpObject.getUsage();
            // With no usage text, a template is built from the category instead.
            if (usage != null)
            {
                System.out.println(USAGE_LABEL + usage);
            }
            else
            {
                String prefix = "jbld ";
                String guessedUsage;

                // Building commands get the "[test] ... [platform] [variant]" form, and every
                // other category gets the shorter "[component] [flags]" form.
                if (helpObject.getCategory().equals("Building:"))
                {
                    guessedUsage = prefix + "[test] " + command + " [platform] [variant] [component] [flags]";
                }
                else
                {
                    guessedUsage = prefix + command + " [component] [flags]";
                }

                System.out.println(USAGE_LABEL + guessedUsage);
            }

            // Print flags
            System.out.println(FLAGS_LABEL);

            // Each flag entry maps the flag name to its description and uses the same tab
            // alignment as the command list.
            for (Iterator i = helpObject.flags(); i.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)i.next();
                String name = (String)entry.getKey();
                String description = (String)entry.getValue();
                String tabs = "\t";
                if (name.length() < DOS_TAB_SIZE)
                {
                    tabs = tabs + "\t";
                }
                System.out.println(name + tabs + description);
            }

            // Returns on success, so unrecognisedCommand is reached only after one of the three
            // caught reflection failures.
            return;
        } // try
        catch (ClassNotFoundException e)            {}
        catch (InstantiationException e)            {}
        catch (IllegalAccessException e)            {}

        // If there was a problem then complain....
        Util.unrecognisedCommand(command);

    } // listSingleCommand()


    private void listAllCommands
        ( Parameters parameterParameters
        )
        throws IOException
    {
        Collection commands = getCommands();

        System.out.println("\n" + USAGE);
        System.out.println("List of jbuild commands (F = command has flags):");

        JBuildCommand [] sortedCommands = new JBuildCommand[commands.size()];
        // Categories are printed in CATEGORIES order, and "Null operations:" is skipped, so
        // commands in that category never appear in the list. Within a category, commands appear
        // in the collection's iteration order.
        for (int currentCategory = 0; currentCategory < CATEGORIES.length; currentCategory++)
        {
            if (!CATEGORIES[currentCategory].equals("Null operations:"))
            {
                System.out.println("");
                Iterator it = commands.iterator();
                // The loop runs commands.size() times over a fresh iterator for each category, so
                // every command is checked once per category.
                for (int j = 0; j < sortedCommands.length; j++)
                {
                    JBuildCommand command = (JBuildCommand)it.next();

                    if (command.getCategory().equals(CATEGORIES[currentCategory]))
                    {
                        String name = command.getName();
                        String description = command.getDescription();
                        String tabs = "\t";

                        if (name.length() < DOS_TAB_SIZE)
                        {
                            tabs = tabs + "\t";
                        }

                        Iterator flags = command.flags();
                        String flagsString = "  ";
                        // The marker only shows whether any flag exists. "F " means at least one
                        // flag, and two spaces keep the columns aligned when there are none.
                        if (flags.hasNext())
                        {
                            flagsString = "F ";
                        }
                        System.out.println(name + tabs + flagsString + description);
                    }

                }
            }
        }
        System.out.println("");
    }
}
