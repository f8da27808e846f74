/*
 * Holds int ids for the data-binding variables, numbered 0 to 29 consecutively in ASCII order of
 * their names. DataBinderMapperImpl's InnerBrLookup maps the same numbers back to these names, so
 * any id added or renumbered here has to match there.
 */
package com.alnodor.v4;

/**
 * Ids of the variables the app's binding layouts declare (0 is every variable at once).
 */
public class BR {
  public static final int _all = 0;

  public static final int abstractcertificate = 1;

  public static final int applianceobject = 2;

  public static final int circuitobject = 3;

  public static final int circuitviewmodel = 4;

  public static final int contactdetails = 5;

  public static final int dbdetailsviewmodel = 6;

  public static final int dbobject = 7;

  public static final int defaultobject = 8;

  public static final int deicrcircuitobject = 9;

  public static final int deicrcircuitviewmodel = 10;

  public static final int deidistributionboarddetails = 11;

  public static final int deidistributionboardobject = 12;

  public static final int deiobject = 13;

  public static final int deiviewmodel = 14;

  public static final int distributionboarddetails = 15;

  public static final int handler = 16;

  public static final int instrumentdetails = 17;

  public static final int instrumentlistobject = 18;

  public static final int instrumentmodel = 19;

  public static final int instrumentobject = 20;

  public static final int listobject = 21;

  public static final int observationdetails = 22;

  public static final int observationviewmodel = 23;

  public static final int patappliancelist = 24;

  public static final int patapplianceobject = 25;

  public static final int patobject = 26;

  /**
   * The capital O is kept as written; in ASCII order it sorts before pattestviewmodel, which is
   * why it takes 27.
   */
  public static final int pattestObject = 27;

  public static final int pattestviewmodel = 28;

  public static final int patviewmodel = 29;

}
