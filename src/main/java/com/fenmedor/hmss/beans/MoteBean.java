package com.fenmedor.hmss.beans;

/** A name and code, as ShenFenBean. */
public class MoteBean extends ShenFenBean {
}
