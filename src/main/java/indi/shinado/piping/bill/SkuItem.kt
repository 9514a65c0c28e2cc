package indi.shinado.piping.bill

/** A product of the app store with its price as the store shows it. */
class SkuItem(val sku: String, val price: String)
