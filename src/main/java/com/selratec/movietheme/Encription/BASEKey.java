package com.selratec.movietheme.Encription;

import com.selratec.movietheme.starter.DHKeyAgreement;

/**
 * The same key generation as DHKeyAgreement, which the splash also runs under this name.
 */
public class BASEKey extends DHKeyAgreement {
}
