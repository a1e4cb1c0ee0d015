/*
 * Lets a CargaInfo be read from and replaced on the implementing object.
 */
package br.mp.mpf.spea.simba.validador.carga;

public interface HasCargaInfo {
	public CargaInfo getCargaInfo();
	public void setCargaInfo(CargaInfo cargaInfo);
}
