package com.tortadex;

import java.io.Serializable;

/** What a live effect shows; each effect has its own kind. */
public class LiveEffectItem implements Serializable {
}
