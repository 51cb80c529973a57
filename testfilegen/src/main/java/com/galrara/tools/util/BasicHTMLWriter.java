package com.galrara.tools.util;

import java.io.FileWriter;
import java.io.IOException;

import javax.swing.text.html.HTML;

/**
 * FileWriter that writes HTML tags as raw text, without escaping or nesting checks.
 */
public class BasicHTMLWriter extends FileWriter {

  public static final String HTML_SUFFIX = ".html";

  public BasicHTMLWriter(String filename) throws IOException {
    super (filename);
 	  // super must run first, so the file is already opened; it is closed and removed before this
 	  // throws.
 	  if (!filename.endsWith(HTML_SUFFIX)) {
 	    close();
 	    new java.io.File(filename).delete();
 	    throw new IllegalArgumentException("Filename must end with '" + HTML_SUFFIX + "'");
 	  }
  }


  public void writeHTMLDocStart(String title) throws IOException {
	  // Start HTML element
    writeStartTag(HTML.Tag.HTML);
    write('\n');

    // Create head element and write title
    writeStartTag(HTML.Tag.HEAD);

    writeStartTag(HTML.Tag.TITLE);
    write(title);
    writeEndTag(HTML.Tag.TITLE);

    writeEndTag(HTML.Tag.HEAD);

    // Start body tag
	  writeStartTag(HTML.Tag.BODY);
    write('\n');
 }

 public void writeHTMLDocEnd() throws IOException {
 	 // Close body element
 	 writeEndTag(HTML.Tag.BODY);
 	 // Close HTML element
 	 writeEndTag(HTML.Tag.HTML);
 }

 /**
  * Write a simple formatted value to the FileWriter.
  * The value is written as it is; characters such as < > are not escaped.
  */
 public void writeTaggedValue(HTML.Tag tag, String value) throws IOException {
   writeStartTag(tag);
   write(value);
   writeEndTag(tag);
 }

 public void writeStartTag(HTML.Tag tag) throws IOException{
  writeStartTag(tag, null);
 }

 /**
  * Null attributes write a bare tag; otherwise they follow one space verbatim.
  */
 public void writeStartTag(HTML.Tag tag, String attributes) throws IOException{
   write('<');
   write(tag.toString());
   if (attributes != null) {
    write(' ');
    write(attributes);
   }
   write('>');
 }

 /**
  * The trailing newline puts each tagged value or link on its own line.
  */
 public void writeEndTag(HTML.Tag tag) throws IOException{
   write('<');
   write('/');
   write(tag.toString());
   write('>');
   write('\n');
 }

 public void writeLink(String description, String link) throws IOException{
   write('<');
   write(HTML.Tag.A.toString());
   write(' ');
   write(HTML.Attribute.HREF.toString());
   write("=\"");
   write(link);
   write("\">");
   write(description);
   writeEndTag(HTML.Tag.A);
 }

 /**
  * Opens only; e.g. 4 gives <table cellpadding="4">, closed later with writeEndTag.
  */
 public void writeTableStart(int cellpadding) throws IOException {
   write('<');
   write(HTML.Tag.TABLE.toString());
   write(' ');
   write(HTML.Attribute.CELLPADDING.toString());
   write("=\"");
   write(Integer.toString(cellpadding));
   write("\">");
 }
}
