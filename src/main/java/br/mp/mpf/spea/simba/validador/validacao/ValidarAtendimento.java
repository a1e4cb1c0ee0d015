package br.mp.mpf.spea.simba.validador.validacao;

import br.mp.mpf.asspa.client.exception.NegocioException;
import br.mp.mpf.pgr.client.Context;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;
import br.mp.mpf.spea.simba.validador.rules.ValidarAgenciaRepetidaRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarContaInvestigadaSemMovimentacaoComExtratoRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarContaInvestigadaSemTitularTRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarContaInvestigadoComMovimentacaoSemExtratoRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarContaRepetidaRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarContaSemTitularesRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarCpfCnpjTransferenciaTedDocOrigemDestinoRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarDadosObrigatoriosTitularRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarDataAberturaRelacionamentoTitularidadeRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarDataEncerramentoRelacionamentoTitularidadeRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarDepositoDinheiroChequeEleitoralRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarExtratoForaPeriodoAfastamentoRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarExtratoForaPeriodoContaAbertaRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarExtratoSemOrigemDestinoRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarIdentificacaoTedDocRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarIdentificacaoTedDocTransfEleitoralRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarIdentificacaoTransacaoEmEspecieRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarIdentificacaoTransferenciaMesmoBancoRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarInvestigadoCadastroNaoArquivoSimRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarInvestigadoCadastroSimArquivoNaoRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarInvestigadoPessoaInvestigada0Rule;
import br.mp.mpf.spea.simba.validador.rules.ValidarMovimentacaoContaInvestigadoNaoRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarMovimentacaoContaInvestigadoSimRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarTitularUnicoRule;
import br.mp.mpf.spea.simba.validador.rules.ValidarValorExtratoOrigemDestinoRule;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import telas.frmSelecionaDiretorio;

/**
 * Prototype scope means each injection or lookup gets a new instance. Each method returns true
 * only when errorReportCmd reports no errors once its rules have run.
 */
@Component
@Scope("prototype")
public class ValidarAtendimento {
	
	@Inject
	private ValidarAgenciaRepetidaRule validarAgenciaRepetidaRule;
	
	@Inject
	private ValidarContaRepetidaRule validarContaRepetidaRule;

	@Inject
	private ValidarDadosObrigatoriosTitularRule validarDadosObrigatoriosTitularRule;
	
	@Inject
	private ValidarDataAberturaRelacionamentoTitularidadeRule validarDataAberturaRelacionamentoTitularidadeRule;
	
	@Inject
	private ValidarDataEncerramentoRelacionamentoTitularidadeRule validarDataEncerramentoRelacionamentoTitularidadeRule;
	
	@Inject
	private ValidarInvestigadoCadastroSimArquivoNaoRule validarInvestigadoCadastroSimArquivoNaoRule;
	
	@Inject
	private ValidarInvestigadoPessoaInvestigada0Rule validarInvestigadoPessoaInvestigada0Rule;
	
	@Inject
	private ValidarInvestigadoCadastroNaoArquivoSimRule validarInvestigadoCadastroNaoArquivoSimRule;
	
	@Inject
	private ValidarContaSemTitularesRule validarContaSemTitularesRule;
	
	@Inject
	private ValidarContaInvestigadaSemTitularTRule validarContaInvestigadaSemTitularTRule;
	
	@Inject
	private ValidarTitularUnicoRule validarTitularUnicoRule;
	
	@Inject
	private ValidarMovimentacaoContaInvestigadoNaoRule validarMovimentacaoContaInvestigadoNaoRule;
	
	@Inject
	private ValidarMovimentacaoContaInvestigadoSimRule validarMovimentacaoContaInvestigadoSimRule;
	
	@Inject
	private ValidarExtratoForaPeriodoAfastamentoRule validarExtratoForaPeriodoAfastamentoRule;
	
	@Inject
	private ValidarExtratoForaPeriodoContaAbertaRule validarExtratoForaPeriodoContaAbertaRule;
	
	@Inject
	private ValidarContaInvestigadoComMovimentacaoSemExtratoRule validarContaInvestigadoComMovimentacaoSemExtratoRule;
	
	@Inject
	private ValidarContaInvestigadaSemMovimentacaoComExtratoRule validarContaInvestigadaSemMovimentacaoComExtratoRule;
	
	@Inject
	private ValidarExtratoSemOrigemDestinoRule validarExtratoSemOrigemDestinoRule;
	
	@Inject
	private ValidarValorExtratoOrigemDestinoRule validarValorExtratoOrigemDestinoRule;
	
	@Inject
	private ValidarIdentificacaoTedDocRule validarIdentificacaoTedDocRule;
	
	@Inject
	private ValidarIdentificacaoTransferenciaMesmoBancoRule validarIdentificacaoTransferenciaMesmoBancoRule;
	
	@Inject
	private ValidarIdentificacaoTransacaoEmEspecieRule validarIdentificacaoTransacaoEmEspecieRule;
	
	@Inject
	private ValidarCpfCnpjTransferenciaTedDocOrigemDestinoRule validarCpfCnpjTransferenciaTedDocOrigemDestinoRule;
	
	@Inject
	private ValidarIdentificacaoTedDocTransfEleitoralRule validarIdentificacaoTedDocTransfEleitoralRule;
	
	@Inject
	private ValidarDepositoDinheiroChequeEleitoralRule validarDepositoDinheiroChequeEleitoralRule;
	
	@Inject
	private ErrorReportCmd errorReportCmd;
	
	@Inject
	private Context context;
	
	/**
	 * A single rule runs here, so the total is 1 and no increment is needed.
	 */
	public boolean validarArquivoAgencia(frmSelecionaDiretorio.View view) {
		try {
			view.startValidation(NomeArquivo.AGENCIAS);
			view.total(NomeArquivo.AGENCIAS, 1);

			validarAgenciaRepetidaRule.validar();
			
			return !errorReportCmd.hasErros();
			
		} catch (NegocioException e) {
			// Only NegocioException is turned into false. Other runtime exceptions, including the
			// InfraestruturaException thrown by the SQL rules, reach the caller.
			return false;
		}
	}
	
	public boolean validarArquivoConta(frmSelecionaDiretorio.View view) {
		try {
			view.startValidation(NomeArquivo.CONTAS);
			// The first rule runs before any increment and every later rule is preceded by one.
			// Keep this total equal to the rule count when adding or removing a rule.
			view.total(NomeArquivo.CONTAS, 7);

			// valida se há conta repetida
			validarContaRepetidaRule.validar();
			
			// valida se há conta sem titulares
			view.increment(NomeArquivo.CONTAS);
			validarContaSemTitularesRule.validar();
			
			// valida as contas com Movimentacao_Conta_Investigado = N
			view.increment(NomeArquivo.CONTAS);
			validarMovimentacaoContaInvestigadoNaoRule.validar();

			// valida se a conta possui um único titular do tipo T
			view.increment(NomeArquivo.CONTAS);
			validarTitularUnicoRule.validar();

			// valida as contas com Movimentacao_Conta_Investigado = S
			view.increment(NomeArquivo.CONTAS);
			validarMovimentacaoContaInvestigadoSimRule.validar();
			
			// valida se tem Conta Investigado com Movimentação e sem Extrato Bancário
			view.increment(NomeArquivo.CONTAS);
			validarContaInvestigadoComMovimentacaoSemExtratoRule.validar();
			
			// valida se tem Conta Investigada sem Movimentação e com Extrato Bancário
			view.increment(NomeArquivo.CONTAS);
			validarContaInvestigadaSemMovimentacaoComExtratoRule.validar();

			return !errorReportCmd.hasErros();
			
		} catch (NegocioException e) {
			return false;
		}
	}

	public boolean validarArquivoTitularidade(frmSelecionaDiretorio.View view) {
		try {
			view.startValidation(NomeArquivo.TITULARES);
			// Seven rules with the same increment pattern as validarArquivoConta. Change this
			// total together with the rule list.
			view.total(NomeArquivo.TITULARES, 7);

			// valida se tem dados obrigatórios do Titular
			validarDadosObrigatoriosTitularRule.validar();
			
			// valida a data de abertura do Relacionamento da Titularidade
			view.increment(NomeArquivo.TITULARES);
			validarDataAberturaRelacionamentoTitularidadeRule.validar();
			
			// valida a data de encerramento do Relacionamento da Titularidade
			view.increment(NomeArquivo.TITULARES);
			validarDataEncerramentoRelacionamentoTitularidadeRule.validar();
			
			// valida se na planilha de Titular, tem Investigado_Cadastro = S e não está no arquivo
			view.increment(NomeArquivo.TITULARES);
			validarInvestigadoCadastroSimArquivoNaoRule.validar();
			
			// valida se na planilha de Titular, tem Pessoa Investigada = 0
			view.increment(NomeArquivo.TITULARES);
			validarInvestigadoPessoaInvestigada0Rule.validar();
			
			// valida se na planilha de Titular, tem Investigado_Cadastro = N e está no arquivo
			view.increment(NomeArquivo.TITULARES);
			validarInvestigadoCadastroNaoArquivoSimRule.validar();
			
			// valida se tem Conta Investigada sem titular tipo T [Tipo de Titular]
			view.increment(NomeArquivo.TITULARES);
			validarContaInvestigadaSemTitularTRule.validar();

			// verifica se existe erros de validação e retorna true se não houver 
			return !errorReportCmd.hasErros();
			
		} catch (NegocioException e) {
			return false;
		}
	}

	public boolean validarArquivoExtrato(frmSelecionaDiretorio.View view) {
		try {
			final int totalValidacoes = 4;
			view.total(NomeArquivo.EXTRATO, totalValidacoes);
			view.startValidation(NomeArquivo.EXTRATO);
			
			// valida extrato fora do período de afastamento
			validarExtratoForaPeriodoAfastamentoRule.validar();
			
			// valida extrato fora do período em que a conta esteve aberta
			view.increment(NomeArquivo.EXTRATO);
			validarExtratoForaPeriodoContaAbertaRule.validar();
			
			// valida extrato sem origem / destino
			view.increment(NomeArquivo.EXTRATO);
			validarExtratoSemOrigemDestinoRule.validar();
			
			// valida se o valor do extrato é igual ao somatório em origem destino
			view.increment(NomeArquivo.EXTRATO);
			// Only extracts that have ORIGEM_DESTINO rows are checked here. Extracts with none are
			// reported by the previous rule.
			validarValorExtratoOrigemDestinoRule.validar();

			return !errorReportCmd.hasErros();
			
		} catch (NegocioException e) {
			return false;
		}
	}

	/**
	 * Executa as regras de validação referente ao arquivo ORIGEM_DESTINO.
	 * 
	 * @param view A view da tela de seleção de diretório, para mostrar o progresso
	 * da validação.
	 * 
	 * @return true se não ocorreu nenhum erro de validação ou false
	 * em caso de erros.
	 */
	public boolean validarArquivoOrigemDestino(frmSelecionaDiretorio.View view) {
		try {
			// Eleitoral mode runs 2 mode-specific rules and normal mode runs 3. The CPF/CNPJ check
			// runs in both modes, giving 3 or 4.
			final int totalValidacoes = context.isEleitoral() ? 3 : 4;
			view.total(NomeArquivo.ORIGEM_DESTINO, totalValidacoes);
			view.startValidation(NomeArquivo.ORIGEM_DESTINO);
			
			// validações para análise Eleitoral
			if (context.isEleitoral()) {
				// valida os registros com Tipo_Operação = TED/DOC/TRANSFERENCIA
				validarIdentificacaoTedDocTransfEleitoralRule.validar();
				
				view.increment(NomeArquivo.ORIGEM_DESTINO);
				// valida os registros com Tipo_Operação = DEPOSITO/CHEQUE
				validarDepositoDinheiroChequeEleitoralRule.validar();
				
			// validações normais
			} else {

				// valida se registros com Tipo_Operacao = TED/DOC estão identificados devidamente
				validarIdentificacaoTedDocRule.validar();

				view.increment(NomeArquivo.ORIGEM_DESTINO);
				// valida se registros com Tipo_Operacao = TRANSFERENCIA são de mesmo banco
				validarIdentificacaoTransferenciaMesmoBancoRule.validar();
				
				view.increment(NomeArquivo.ORIGEM_DESTINO);
				// valida a identificação das transações em espécie
				validarIdentificacaoTransacaoEmEspecieRule.validar();
			}
	
			view.increment(NomeArquivo.ORIGEM_DESTINO);
			// verifica o CPF ou CNPJ de Origem e Destino das transferências TED/DOC em ORIGEM_DESTINO
			validarCpfCnpjTransferenciaTedDocOrigemDestinoRule.validar();

			return !errorReportCmd.hasErros();
			
		} catch (NegocioException e) {
			return false;
		}
	}

}
