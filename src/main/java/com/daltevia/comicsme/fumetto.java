package com.daltevia.comicsme;

/** A speech balloon; the stripe screen only holds one in MyViewManagerAct.fum_edit. */
public class fumetto {
}
