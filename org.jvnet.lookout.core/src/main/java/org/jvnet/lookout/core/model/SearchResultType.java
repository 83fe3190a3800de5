package org.jvnet.lookout.core.model;

/**
 * Represents the type of a search result.
 * <p>
 * {@link SearchAdapter}s are responsible for converting the source data.
 * @see SearchResult
 */
public class SearchResultType extends Identifiable {

  /**
   * Creates a new instance
   */
  public SearchResultType(String name) {
    // Types compare by id, not by name, so a new SearchResultType("pdf") is not equal to PDF. Code
    // that classifies results must use these constants. The name is only a label shown by
    // toString. Ids come from one counter shared with every other Identifiable subclass and are
    // handed out in declaration order when the class initialises. The numbers therefore depend on
    // which classes loaded first and can differ between runs, while equality stays correct within
    // a run.
    super(name);
  }

  /** pdf document */
  public static final SearchResultType PDF = new SearchResultType("pdf");

  /** html file */
  public static final SearchResultType HTML = new SearchResultType("html");

  /** postscript file */
  public static final SearchResultType PS = new SearchResultType("ps");

  /** microsoft doc file */
  public static final SearchResultType DOC = new SearchResultType("doc");

  /** text file */
  public static final SearchResultType TXT = new SearchResultType("txt");

  /** microsoft excel file */
  public static final SearchResultType XLS = new SearchResultType("xls");

  /** microsoft powerpoint file */
  public static final SearchResultType PPT = new SearchResultType("ppt"); 

  /** rich text file */
  public static final SearchResultType RTF = new SearchResultType("rtf");

  /** email */
  public static final SearchResultType EMAIL = new SearchResultType("email");

  /** java source files */
  public static final SearchResultType JAVA = new SearchResultType("java");

  /** java class files */
  public static final SearchResultType JAVA_CLASS = new SearchResultType("java class");

  /** cpp source files */
  public static final SearchResultType CPP = new SearchResultType("cpp");

  /** c source files */
  public static final SearchResultType C = new SearchResultType("c");

  /** property files */
  public static final SearchResultType PROPERTIES = new SearchResultType("properties");

  /** xml files */
  public static final SearchResultType XML = new SearchResultType("xml");

  /** xml schema files */
  public static final SearchResultType XSD = new SearchResultType("xsd");

  /** ini files */
  public static final SearchResultType INI = new SearchResultType("ini");

  /** other file */
  public static final SearchResultType OTHER = new SearchResultType("Other");

  // images
  
  /** png image */
  public static final SearchResultType PNG = new SearchResultType("png");
  
  /** gif image */
  public static final SearchResultType GIF = new SearchResultType("gif");
  
  /** jpeg image */
  public static final SearchResultType JPEG = new SearchResultType("jpeg");

  /** bmp image */
  public static final SearchResultType BMP = new SearchResultType("bmp");

  // audio and video
  
  /** wmv video */
  public static final SearchResultType WMV = new SearchResultType("wmv");

  /** mpeg video */
  public static final SearchResultType MPEG = new SearchResultType("mpeg");

  /** mov video */
  public static final SearchResultType MOV = new SearchResultType("mov");

  /** qt video */
  public static final SearchResultType QT = new SearchResultType("qt");
  
  /** mpga audio */
  public static final SearchResultType MPGA = new SearchResultType("mpga");

  /** mp1 audio */
  public static final SearchResultType MP1 = new SearchResultType("mp1");

  /** mp2 audio */
  public static final SearchResultType MP2 = new SearchResultType("mp2");

  /** mp3 audio */
  public static final SearchResultType MP3 = new SearchResultType("mp3");

  /** m3u playlist */
  public static final SearchResultType M3U = new SearchResultType("m3u");
  
  /** avi video */
  public static final SearchResultType AVI = new SearchResultType("avi");

  // audio files

  /** wma audio */
  public static final SearchResultType WMA = new SearchResultType("wma");

  /** wav audio */
  public static final SearchResultType WAV = new SearchResultType("wav");

  /** ram audio */
  public static final SearchResultType RAM = new SearchResultType("ram");

  /** midi audio */
  public static final SearchResultType MIDI = new SearchResultType("midi");

  /** au audio */
  public static final SearchResultType AU = new SearchResultType("au");

  /** aiff audio */
  public static final SearchResultType AIFF = new SearchResultType("aiff");

  /** cda audio */
  public static final SearchResultType CDA = new SearchResultType("cda");

  /** mid audio */
  public static final SearchResultType MID = new SearchResultType("mid");

  /** rmi audio */
  public static final SearchResultType RMI = new SearchResultType("rmi");

}
