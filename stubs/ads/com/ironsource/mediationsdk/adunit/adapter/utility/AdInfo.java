// Stand-in for the IronSource mediation SDK: every load ends in "no fill", nothing is shown.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
