package indi.shinado.piping.downloadable

/** Something the store sells. */
interface Payable
