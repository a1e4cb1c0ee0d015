/*
 * Builds the validator schema through the base command's execute. It turns on strict size
 * checking, creates the SISTEMA table and stores the configured version in it, creates the data
 * tables from Mapa's DDL strings, and then adds lookup indexes.
 */
package br.mp.mpf.spea.simba.validador;

import DAO.Mapa;

import br.mp.mpf.pgr.client.jdbc.CriarTabelasCmd;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cria as tabelas no banco de dados.
 *
 */
public class CriarTabelasValidador extends CriarTabelasCmd {

	private static final Logger log = LoggerFactory.getLogger(CriarTabelasValidador.class);

	protected void executeStatements() throws SQLException {
		// Set first so that every table created afterwards rejects values longer than their
		// declared sizes.
		execute("SET PROPERTY \"sql.enforce_strict_size\" true");

		execute(Mapa.getSqlCriaTabelaSistema());
		log.debug("Criando tabela SISTEMA. Versão: {}", configurador.getVersao());
		execute("INSERT INTO SISTEMA(VERSAO) VALUES ('" + configurador.getVersao() + "')");
		execute(Mapa.getSqlCriaTabelaAtendimento());
		execute(Mapa.getSqlCriaTabelaInvestigado());
		execute(Mapa.getSqlCriaTabelaAgencia());
		execute(Mapa.getSqlCriaTabelaConta());
		execute(Mapa.getSqlCriaTabelaExtrato());
		execute(Mapa.getSqlCriaTabelaPessoa());
		execute(Mapa.getSqlCriaTabelaTitularidade());
		execute(Mapa.getSqlCriaTabelaOrigemDestino());

		// Indexes come after the tables, since each CREATE INDEX needs its table to exist already.
		execute("CREATE INDEX IDX_AGENCIA ON AGENCIA (NUMERO_BANCO, NUMERO_AGENCIA)");
		execute("CREATE INDEX IDX_PESSOA ON PESSOA (TIPO_PESSOA, CPF_CNPJ_PESSOA, NOME_PESSOA, NOME_DOC_IDENTIFICACAO, NUMERO_DOC_IDENTIFICACAO)");
		execute("CREATE INDEX IDX_PESSOA_LINHA ON PESSOA (LINHA_ARQUIVO)");
		execute("CREATE INDEX IDX_CONTA ON CONTA (CODIGO_CHAVE_AGENCIA, NUMERO_CONTA, TIPO_CONTA)");
	}
}
